/*
 * Animates one view's Y scale and its layout height together between configured ranges, and
 * toggles visibility at the ends when a scale range starts or ends at zero. Set the ranges before
 * setTargets, because the actions read the fields when setTargets builds them.
 */
package com.didi.onecar.animation;

import android.animation.Animator;
import android.view.View;

import com.didi.onecar.animation.transition.HeightChange;
import com.didi.onecar.animation.transition.ScaleYChange;

import java.util.Set;

/**
 * 属性拆分 Scale变化和Height变化 分别单独动画后的组合Animator
 */
public class ScaleAndResizeAnimator extends ViewAnimator {
    private float startHeight;
    private float endHeight;
    private float startScaleY;
    private float endScaleY;

    public ScaleAndResizeAnimator() {

    }

    @Override
    protected void prepareTargets(final View... target) {
        // Only the first target gets the visibility listener, so setTargets needs a non-empty
        // array here.
        final View view = target[0];
        addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // A range starting at scale 0 makes the view visible as the animation starts, so
                // it can grow from nothing.
                if (startScaleY == 0.0f)
                    view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // A range ending at scale 0 hides the view once it has shrunk away; INVISIBLE
                // still keeps its layout space.
                if (endScaleY == 0.0f)
                    view.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    protected void addActions(int index, Set<AnimatorAction> actionSet) {
        // Every target index gets the same two actions, built from the field values at this
        // moment; later setter calls do not change them.
        actionSet.add(new ScaleYChange(startScaleY, endScaleY));
        actionSet.add(new HeightChange(startHeight, endHeight));
    }

    public ViewAnimator setScaleYRange(int start, int end) {
        this.startScaleY = start;
        this.endScaleY = end;
        return this;
    }

    public ViewAnimator setHeightRange(int start, int end) {
        this.startHeight = start;
        this.endHeight = end;
        return this;
    }
}
