/*
 * Moves a view left until its right edge meets the screen's left edge.
 */
package com.didi.onecar.animation.transition;

import android.view.View;

import com.didi.onecar.animation.ViewAnimator;

public class SlideToLeftEdge extends ViewAnimator.AbstractAnimatorAction {
    private float startX = 0.0F;

    @Override
    public void setup(View target) {
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        startX = location[0];
    }

    @Override
    public void applyProgress(View target, float fraction) {
        // x 100 and width 200 give -300 at fraction 1 and -150 at 0.5.
        target.setTranslationX(-fraction * (startX + target.getWidth()));
    }
}
