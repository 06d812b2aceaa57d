/*
 * Cross-fades two views: the first view passed to setTargets fades from alpha 0 to 1 while the
 * second fades from 1 to 0, both driven by one shared animation fraction.
 */
package com.didi.onecar.animation;

import com.didi.onecar.animation.transition.FadeIn;
import com.didi.onecar.animation.transition.FadeOut;

import java.util.Set;

/**
 * 组合动画：第一个View渐显，第二个View渐隐
 */
public class FadeGroupAnimator extends ViewAnimator.PhaseAnimator {

    public FadeGroupAnimator() {
        super();
    }

    @Override
    protected void addEnterActions(Set<AnimatorAction> actionSet) {
        actionSet.add(new FadeIn());
    }

    @Override
    protected void addExitActions(Set<AnimatorAction> actionSet) {
        actionSet.add(new FadeOut());
    }
}
