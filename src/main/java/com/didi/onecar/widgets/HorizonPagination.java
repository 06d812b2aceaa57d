/*
 * Shows a centered row of ImageView dots, one per page. setPointCount rebuilds the dots, and
 * setCurrentItem records which dot is current. After each change, update repaints every dot with
 * either the selected or the normal drawable. The row hides itself when there are fewer than two
 * pages.
 */
package com.didi.onecar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The row of dots under a pager: one dot a page, the current page's dot in its own drawable.
 */
public class HorizonPagination extends LinearLayout {

    private int selectedDrawable = android.R.drawable.radiobutton_on_background;

    private int normalDrawable = android.R.drawable.radiobutton_off_background;

    private int pointMarginDp = 4;

    /**
     * Not clamped: a position outside 0 to count−1 leaves every dot in the normal drawable.
     */
    private int current;

    public HorizonPagination(Context context) {
        this(context, null);
    }

    public HorizonPagination(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * The space on each side of a dot, in dp.
     */
    public void setPointMargin(int marginDp) {
        pointMarginDp = marginDp;
        // Rebuilds with the same number of dots so the new margin reaches the existing ones.
        setPointCount(getChildCount());
    }

    public void setPointDrawables(int selected, int normal) {
        selectedDrawable = selected;
        normalDrawable = normal;
        update();
    }

    public void setIndicatorDrawables(int selected, int normal) {
        setPointDrawables(selected, normal);
    }

    public void setPointCount(int count) {
        removeAllViews();
        // Converts dp to px. For example, the default 4 dp at density 2.75 rounds to 11 px on each
        // side of a dot.
        int margin = Math.round(pointMarginDp * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView point = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = margin;
            params.rightMargin = margin;
            addView(point, params);
        }
        // A single page, or none, shows no indicator.
        setVisibility(count > 1 ? VISIBLE : GONE);
        // The current position survives a rebuild, so the same dot is marked again after the count
        // changes.
        update();
    }

    public void setPageCount(int count) {
        setPointCount(count);
    }

    public void setCurrentItem(int position) {
        current = position;
        update();
    }

    private void update() {
        // Repaints every child, so a drawable change or a new position shows on all dots at once.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == current ? selectedDrawable : normalDrawable);
        }
    }
}
