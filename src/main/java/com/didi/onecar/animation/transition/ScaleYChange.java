/*
 * Scales a view vertically: setup jumps to the start scale, then each frame moves linearly toward
 * the end scale.
 */
package com.didi.onecar.animation.transition;

import android.view.View;

import com.didi.onecar.animation.ViewAnimator;

public class ScaleYChange extends ViewAnimator.AbstractAnimatorAction {
    private float startScaleY;
    private float endScaleY;

    public ScaleYChange(float startScaleY, float endScaleY) {
        this.startScaleY = startScaleY;
        this.endScaleY = endScaleY;
    }

    @Override
    public void setup(View target) {
        target.setScaleY(startScaleY);
    }

    @Override
    public void applyProgress(View target, float fraction) {
        // Going from 0 to 1, fraction 0.4 gives 0.4; going from 2 to 1, it gives 1.6.
        target.setScaleY(startScaleY + (endScaleY - startScaleY) * fraction);
    }
}
