package com.didi.onecar.component.banner.singlecard.bannerrollpager;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Dot indicator of a roll pager: one dot per page, the current one drawn with the focus drawable,
 * the others with the normal one.
 */
public class PointIndicatorView extends HintView {
    private final int focusResId;
    private final int normalResId;

    public PointIndicatorView(Context context, int focusResId, int normalResId) {
        super(context);
        this.focusResId = focusResId;
        this.normalResId = normalResId;
    }

    @Override
    public Drawable getNormalDrawable() {
        return getResources().getDrawable(normalResId);
    }

    @Override
    public Drawable getSelectedDrawable() {
        return getResources().getDrawable(focusResId);
    }
}
