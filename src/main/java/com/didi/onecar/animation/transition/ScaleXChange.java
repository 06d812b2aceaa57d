/*
 * Scales a view horizontally: setup jumps to the start scale, then each frame moves linearly
 * toward the end scale.
 */
package com.didi.onecar.animation.transition;

import android.view.View;

import com.didi.onecar.animation.ViewAnimator;

public class ScaleXChange extends ViewAnimator.AbstractAnimatorAction {
    private float startScaleX;
    private float endScaleX;

    public ScaleXChange(float startScaleX, float endScaleX) {
        this.startScaleX = startScaleX;
        this.endScaleX = endScaleX;
    }

    @Override
    public void setup(View target) {
        target.setScaleX(startScaleX);
    }

    @Override
    public void applyProgress(View target, float fraction) {
        // Going from 1 to 0, fraction 0.25 gives 0.75.
        target.setScaleX(startScaleX + (endScaleX - startScaleX) * fraction);
    }
}
