/*
 * A frame holding one icon image; a tap anywhere on the frame is forwarded to the IM entrance
 * click listener, if one is set.
 */
package com.didi.onecar.component.driverbar.custom.imentra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.didi.onecar.component.imentrance.view.IMEntranceView;

/**
 * The message entry's view: an icon; a tap goes to the click listener.
 */
public class IMEntranceLayout extends FrameLayout implements IMEntranceView, View.OnClickListener {

    private final ImageView iconView;
    private IMEntranceClickListener clickListener;

    public IMEntranceLayout(Context context) {
        this(context, null);
    }

    public IMEntranceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The frame listens for its own clicks, so a tap on the icon also reaches onClick.
        setOnClickListener(this);
    }

    @Override
    public View getView() {
        // The layout itself is the view the caller embeds.
        return this;
    }

    @Override
    public void setIcon(int icon) {
        iconView.setImageResource(icon);
    }

    @Override
    public void setIMEntranceClickListener(IMEntranceClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // A tap that comes before a listener is set is dropped.
        if (clickListener != null) {
            clickListener.onIMEntranceClicked();
        }
    }
}
