/*
 * Makes a small badge label with white 10sp centred text on the badge background colour and side
 * padding only. All of it is set in the constructor, so later setters on the view override it.
 */
package com.didi.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.didi.passenger.sdk.R;

/**
 * A small badge (e.g. a count or "new") set on a corner of a tab.
 */
public class SuperscriptView extends TextView {

    public SuperscriptView(Context context) {
        this(context, null);
    }

    public SuperscriptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        setBackgroundColor(context.getResources().getColor(R.color.core_badge_background));
        // Three density-independent pixels turned into pixels and doubled for each side. At
        // density 2.0 that is 6, then 12 px left and right.
        int padding = (int) (3 * context.getResources().getDisplayMetrics().density);
        setPadding(padding * 2, 0, padding * 2, 0);
    }
}
