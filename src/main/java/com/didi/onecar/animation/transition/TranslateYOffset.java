/*
 * Moves a view vertically by a fixed pixel delta, starting from the translation it had when setup
 * ran.
 */
package com.didi.onecar.animation.transition;

import android.view.View;

import com.didi.onecar.animation.ViewAnimator;

public class TranslateYOffset extends ViewAnimator.AbstractAnimatorAction {
    private float deltaY = 0.0F;
    private float baseTranslationY = 0.0F;

    public TranslateYOffset(float deltaY) {
        this.deltaY = deltaY;
    }

    @Override
    public void setup(View target) {
        baseTranslationY = target.getTranslationY();
    }

    @Override
    public void applyProgress(View target, float fraction) {
        // Base 0 and delta -80 give -20 at fraction 0.25 and -80 at the end.
        target.setTranslationY(baseTranslationY + deltaY * fraction);
    }
}
