/*
 * Shifts a view vertically by a fixed number of pixels, relative to the translation it had when
 * setup ran.
 */
package com.didi.onecar.animation.transition;

import android.view.View;

import com.didi.onecar.animation.ViewAnimator;

public class TranslateYDelta extends ViewAnimator.AbstractAnimatorAction {
    private float deltaY = 0.0F;
    private float baseTranslationY = 0.0F;

    public TranslateYDelta(float deltaY) {
        this.deltaY = deltaY;
    }

    @Override
    public void setup(View target) {
        baseTranslationY = target.getTranslationY();
    }

    @Override
    public void applyProgress(View target, float fraction) {
        // Base 10 and delta 50 give 35 at fraction 0.5 and 60 at the end; a negative delta moves
        // the view up.
        target.setTranslationY(baseTranslationY + deltaY * fraction);
    }
}
