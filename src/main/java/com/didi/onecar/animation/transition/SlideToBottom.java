/*
 * Brings a view in from below: setup places its top on the screen's bottom edge, then each frame
 * shrinks that offset to zero.
 */
package com.didi.onecar.animation.transition;

import android.view.View;

import com.didi.onecar.animation.ViewAnimator;

/**
 * 从屏幕底部滑入到原位置
 */
public class SlideToBottom extends ViewAnimator.AbstractAnimatorAction {
    private float savedTranslationY = 0.0F;

    @Override
    public void setup(View target) {
        int[] location = new int[2];
        int screenHeight = ViewAnimator.getScreenHeight(target.getContext());
        target.getLocationOnScreen(location);
        // A top of 500 on a 1920 screen with no translation gives 1420.
        target.setTranslationY(screenHeight - location[1] + target.getTranslationY());
        savedTranslationY = target.getTranslationY();
    }

    @Override
    public void applyProgress(View target, float fraction) {
        float translation = (1 - fraction) * savedTranslationY;
        target.setTranslationY(translation);
        // At fraction 1 the offset is exactly 0, whatever value was saved, so a layout pass is
        // requested once the view is back at its resting place.
        if (translation == 0f) {
            target.requestLayout();
        }
    }
}
