/*
 * Builds one centered TextView per character of the pin in a horizontal row; each setPin call
 * rebuilds the whole row.
 */
package com.didi.onecar.widgets.pin;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a pin code one digit a box.
 */
public class PinShowLayout extends LinearLayout {

    public PinShowLayout(Context context) {
        this(context, null);
    }

    public PinShowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setPin(String pin) {
        // Old digits are removed before the null check, so setPin(null) leaves the layout empty.
        removeAllViews();
        if (pin == null) {
            return;
        }
        // 4dp turned into pixels and rounded: at density 2.0 that is 8px on each side, so
        // neighbouring digits sit 16px apart.
        int margin = Math.round(4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pin.length(); i++) {
            TextView digit = new TextView(getContext());
            digit.setText(String.valueOf(pin.charAt(i)));
            digit.setGravity(Gravity.CENTER);
            digit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = margin;
            params.rightMargin = margin;
            addView(digit, params);
        }
    }
}
