/*
 * Fades a view out: setup restores alpha to 1, then each frame sets alpha to one minus the
 * fraction, reaching 0 at the end.
 */
package com.didi.onecar.animation.transition;

import android.view.View;

import com.didi.onecar.animation.ViewAnimator;

public class FadeOut extends ViewAnimator.AbstractAnimatorAction {

    @Override
    public void setup(View target) {
        target.setAlpha(1);
    }

    @Override
    public void applyProgress(View target, float fraction) {
        target.setAlpha(1 - fraction);
    }
}
