/*
 * An image view that works as an on/off switch, with the checked flag as its only state. showState
 * turns that flag into the image and the spoken description. A click goes through setChecked and
 * then reports the new value. setChecked on its own never calls the listener, so code that sets
 * the state does not get its own change echoed back.
 */
package com.didi.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.didi.passenger.sdk.R;

/**
 * An on/off switch. A tap flips it and tells the listener; setChecked sets it without telling.
 */
public class SwitchBar extends ImageView {

    public interface OnChangedListener {
        void OnChanged(SwitchBar switchBar, boolean checked);
    }

    private boolean checked;
    private OnChangedListener listener;

    public SwitchBar(Context context) {
        this(context, null);
    }

    public SwitchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        // Draws the starting state, which is off because checked starts false.
        showState();
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the state before notifying, so the listener is given the new value.
                setChecked(!checked);
                if (listener != null) {
                    listener.OnChanged(SwitchBar.this, checked);
                }
            }
        });
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        showState();
    }

    public boolean getChecked() {
        return checked;
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    private void showState() {
        setImageResource(checked ? R.drawable.core_switch_on : R.drawable.core_switch_off);
        setContentDescription(getContext().getString(checked ? R.string.core_switch_on : R.string.core_switch_off));
    }
}
