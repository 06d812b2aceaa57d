/*
 * Brings a view in from above: setup places its bottom on the screen's top edge, then each frame
 * shrinks that offset to zero.
 */
package com.didi.onecar.animation.transition;

import android.view.View;

import com.didi.onecar.animation.ViewAnimator;

public class SlideToTop extends ViewAnimator.AbstractAnimatorAction {
    private float savedTranslationY = 0.0F;

    @Override
    public void setup(View target) {
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        // Height 200 at y 300 with no translation gives -500.
        target.setTranslationY(-target.getHeight() - location[1] + target.getTranslationY());
        savedTranslationY = target.getTranslationY();
    }

    @Override
    public void applyProgress(View target, float fraction) {
        target.setTranslationY((1 - fraction) * savedTranslationY);
    }
}
