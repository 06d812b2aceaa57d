/*
 * Moves a view right until its left edge reaches the screen's right edge.
 */
package com.didi.onecar.animation.transition;

import android.view.View;

import com.didi.onecar.animation.ViewAnimator;

public class SlideFromRight extends ViewAnimator.AbstractAnimatorAction {
    private float startX = 0.0F;

    @Override
    public void setup(View target) {
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        startX = location[0];
    }

    @Override
    public void applyProgress(View target, float fraction) {
        // An x of 300 recorded at setup on a 1080 screen gives a translation of 780 at fraction 1
        // and 390 at 0.5.
        target.setTranslationX(fraction * (ViewAnimator.getScreenWidth(target.getContext()) - startX));
    }
}
