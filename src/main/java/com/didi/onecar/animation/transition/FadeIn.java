/*
 * Fades a view in: setup drops alpha to 0 at once, then each frame sets alpha equal to the
 * fraction, reaching 1 at the end.
 */
package com.didi.onecar.animation.transition;

import android.view.View;

import com.didi.onecar.animation.ViewAnimator;

public class FadeIn extends ViewAnimator.AbstractAnimatorAction {

    @Override
    public void setup(View target) {
        target.setAlpha(0);
    }

    @Override
    public void applyProgress(View target, float fraction) {
        target.setAlpha(fraction);
    }
}
