/*
 * Changes a view's layout height linearly from a start value to an end value in pixels, rewriting
 * its layout params on each frame.
 */
package com.didi.onecar.animation.transition;

import android.view.View;
import android.view.ViewGroup;

import com.didi.onecar.animation.ViewAnimator;

public class HeightChange extends ViewAnimator.AbstractAnimatorAction {
    private float startHeight;
    private float endHeight;

    public HeightChange(float startHeight, float endHeight) {
        this.startHeight = startHeight;
        this.endHeight = endHeight;
    }

    /**
     * The height is left untouched until the first frame.
     */
    @Override
    public void setup(View target) {

    }

    @Override
    public void applyProgress(View target, float fraction) {
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // Truncated toward zero: going from 0 to 300, fraction 0.5 gives 150 and fraction 0.333
        // gives 99. The view must already have layout params.
        params.height = (int) (startHeight + (endHeight - startHeight) * fraction);
        target.setLayoutParams(params);
    }
}
