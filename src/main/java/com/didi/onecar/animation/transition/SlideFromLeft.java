/*
 * Brings a view in from the right: setup shifts it so its left edge sits on the screen's right
 * edge, then each frame shrinks that offset to zero.
 */
package com.didi.onecar.animation.transition;

import android.view.View;

import com.didi.onecar.animation.ViewAnimator;

public class SlideFromLeft extends ViewAnimator.AbstractAnimatorAction {
    private float savedTranslationX = 0.0F;

    @Override
    public void setup(View target) {
        int[] location = new int[2];
        int screenWidth = ViewAnimator.getScreenWidth(target.getContext());
        target.getLocationOnScreen(location);
        // Adds the existing translation because the on-screen x already includes it: x 100 on a
        // 1080 screen with no translation gives 980.
        target.setTranslationX(screenWidth - location[0] + target.getTranslationX());
        savedTranslationX = target.getTranslationX();
    }

    @Override
    public void applyProgress(View target, float fraction) {
        target.setTranslationX((1 - fraction) * savedTranslationX);
    }
}
