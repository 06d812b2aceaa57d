package com.didi.sdk.view.tips;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.passenger.sdk.R;

/**
 * A tip bubble: its text and, once a close listener is set, a close mark. A TipsContainer
 * places it next to an anchor view.
 */
public class TipsView extends LinearLayout {
    private final TextView text;
    private final TextView close;
    private int vertical = Position.VerticalPosition.ABOVE;
    private int horizontal = Position.HorizontalPosition.CENTER;

    public TipsView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(context.getResources().getColor(R.color.core_tips_background));
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        addView(text);
        close = new TextView(context);
        close.setTextColor(Color.WHITE);
        close.setText(R.string.core_dialog_close);
        close.setPadding(padding, 0, 0, 0);
        close.setVisibility(GONE);
        addView(close);
    }

    public void setTips(String tips) {
        text.setText(tips);
    }

    public void setSingleLine(boolean singleLine) {
        text.setSingleLine(singleLine);
    }

    /** Shows the close mark; a tap on it calls the listener. */
    public void setCloseListener(View.OnClickListener listener) {
        close.setOnClickListener(listener);
        close.setVisibility(listener == null ? GONE : VISIBLE);
    }

    /** Where the tip goes beside its anchor (Position.VerticalPosition, HorizontalPosition). */
    public void setPos(int vertical, int horizontal) {
        this.vertical = vertical;
        this.horizontal = horizontal;
    }

    /** Fades the tip in. */
    public void showEnterAnim() {
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(300);
        startAnimation(fadeIn);
    }

    /** Takes the tip off the container it is shown in. */
    public void detachFromContainer() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
