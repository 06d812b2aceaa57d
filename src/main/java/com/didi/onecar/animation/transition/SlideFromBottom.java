/*
 * Moves a view down out of place until its top reaches the screen's bottom edge.
 */
package com.didi.onecar.animation.transition;

import android.view.View;

import com.didi.onecar.animation.ViewAnimator;

public class SlideFromBottom extends ViewAnimator.AbstractAnimatorAction {
    private float startY = 0.0F;

    @Override
    public void setup(View target) {
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        startY = location[1];
    }

    @Override
    public void applyProgress(View target, float fraction) {
        // The distance is the screen height minus the on-screen top recorded at setup: a top of
        // 400 on a 1920 screen gives 1520 at the end.
        target.setTranslationY(fraction *
                (ViewAnimator.getScreenHeight(target.getContext()) - startY));
    }
}
