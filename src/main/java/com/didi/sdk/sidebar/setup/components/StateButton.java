/*
 * Provides a settings row with a title, an optional state text, an arrow and a bottom divider, all
 * found in onFinishInflate. Before inflation finishes, the setters skip their view updates. A
 * state text starts hidden or shown as the layout sets it and becomes visible once a state is set.
 * setClickState ties clickability, the enabled state and the title color together.
 */
package com.didi.sdk.sidebar.setup.components;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.passenger.sdk.R;

public class StateButton extends LinearLayout {
    private TextView titleView = null;
    private TextView stateView = null;
    private ImageView arrow = null;
    private View bottomDivider = null;
    private Context context = null;

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = (TextView) findViewById(R.id.state_button_title);
        stateView = (TextView) findViewById(R.id.state_button_state);
        arrow = (ImageView) findViewById(R.id.state_button_arrow);
        bottomDivider = findViewById(R.id.bottom_divider);
    }

    public void setTitle(String title) {
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
    }

    /**
     * If the resource is missing, the exception is printed and the title is left unchanged,
     * because setTitle(String) ignores null.
     */
    public void setTitle(int resId) {
        String title = null;

        try {
            title = getContext().getResources().getString(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        this.setTitle(title);
    }

    /**
     * A null state leaves both the text and the visibility unchanged.
     */
    public void setState(String state) {
        if (stateView != null && state != null) {
            stateView.setVisibility(View.VISIBLE);
            stateView.setText(state);
        }
    }

    /**
     * Unlike setTitle(int), this does not catch Resources.NotFoundException, so a missing id
     * throws to the caller.
     */
    public void setState(int resId) {
        String state = getResources().getString(resId);

        if (stateView != null) {
            stateView.setVisibility(View.VISIBLE);
            stateView.setText(state);
        }
    }

    public void setArrowVisibility(boolean visibility) {
        if (arrow != null) {
            if (visibility) {
                arrow.setVisibility(View.VISIBLE);
            } else {
                arrow.setVisibility(View.GONE);
            }
        }
    }

    public void setBottomDividerVisibility(boolean visibility) {
        if (bottomDivider != null) {
            if (visibility) {
                bottomDivider.setVisibility(View.VISIBLE);
            } else {
                bottomDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the title color from the flag, using one color resource for clickable and another for
     * not clickable. It also sets the enabled state together with clickability.
     */
    public void setClickState(boolean clickable) {
        super.setClickable(clickable);

        if (titleView != null) {
            if (clickable) {
                titleView.setTextColor(getResources().getColor(R.color.dark_gray));
            } else {
                titleView.setTextColor(getResources().getColor(R.color.auto_travel_share_text_disable_color));
            }
        }

        this.setEnabled(clickable);
        this.setClickable(clickable);
    }
}
