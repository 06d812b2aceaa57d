/*
 * Draws a row of dot indicators for a paged banner and highlights one of them. onScrolled must run
 * first: it rebuilds one ImageView per page, fetches both drawables from the subclass and selects
 * dot 0. setCurrent then moves the highlight by swapping backgrounds, relying on the dots array,
 * count and current index that onScrolled set up.
 */
package com.didi.onecar.component.banner.singlecard.bannerrollpager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 圆点指示器.
 */
public abstract class HintView extends LinearLayout implements PageScrollListener {
    private ImageView[] dots;
    private int count = 0;
    private int current = 0;
    private Drawable normalDrawable;
    private Drawable selectedDrawable;

    public HintView(Context context) {
        super(context);
    }

    public HintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrolled(int count, int gravity) {
        removeAllViews();
        current = 0;
        setOrientation(HORIZONTAL);
        // Gravity code 0 aligns the dots left, 1 centres them and 2 aligns them right; any other
        // value keeps the layout's existing gravity.
        switch (gravity) {
            case 0:
                setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                break;
            case 1:
                setGravity(Gravity.CENTER);
                break;
            case 2:
                setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                break;
            default:
                break;
        }
        this.count = count;
        dots = new ImageView[count];
        // Both drawables are fetched once per rebuild and given to every dot, so the subclass
        // getters are not called again on page changes.
        selectedDrawable = getSelectedDrawable();
        normalDrawable = getNormalDrawable();
        for (int i = 0; i < count; i++) {
            dots[i] = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 0, 10, 0);
            dots[i].setLayoutParams(params);
            dots[i].setBackgroundDrawable(normalDrawable);
            addView(dots[i]);
        }
        setCurrent(0);
    }

    @Override
    public void setCurrent(int currentPosition) {
        // Out-of-range positions are ignored; with zero dots the check 0 > -1 holds, so the
        // setCurrent(0) at the end of onScrolled does nothing.
        if (currentPosition < 0 || currentPosition > count - 1) {
            return;
        }
        // Clearing the old dot before setting the new one keeps the highlight when the same
        // position is selected again.
        dots[current].setBackgroundDrawable(normalDrawable);
        dots[currentPosition].setBackgroundDrawable(selectedDrawable);
        current = currentPosition;
    }

    public abstract Drawable getNormalDrawable();

    public abstract Drawable getSelectedDrawable();
}
