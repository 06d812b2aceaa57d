/*
 * Brings a view in from the left: setup places its right edge on the screen's left edge, then each
 * frame shrinks that offset to zero.
 */
package com.didi.onecar.animation.transition;

import android.view.View;

import com.didi.onecar.animation.ViewAnimator;

public class SlideToLeft extends ViewAnimator.AbstractAnimatorAction {
    private float savedTranslationX = 0.0F;

    @Override
    public void setup(View target) {
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        // Width 200 at x 100 with no translation gives -300, so the view sits just off screen.
        target.setTranslationX(-target.getWidth() - location[0] + target.getTranslationX());
        savedTranslationX = target.getTranslationX();
    }

    @Override
    public void applyProgress(View target, float fraction) {
        target.setTranslationX((1 - fraction) * savedTranslationX);
    }
}
