/*
 * Moves a view up until its bottom meets the screen's top edge.
 */
package com.didi.onecar.animation.transition;

import android.view.View;

import com.didi.onecar.animation.ViewAnimator;

public class SlideToTopEdge extends ViewAnimator.AbstractAnimatorAction {
    private float startY = 0.0F;

    @Override
    public void setup(View target) {
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        startY = location[1];
    }

    @Override
    public void applyProgress(View target, float fraction) {
        // y 300 and height 200 give -500 at fraction 1 and -250 at 0.5.
        target.setTranslationY(-fraction * (startY + target.getHeight()));
    }
}
