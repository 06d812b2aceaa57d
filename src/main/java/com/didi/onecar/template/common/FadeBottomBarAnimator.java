/*
 * Animator that gives only its first target a slide-from-bottom and a fade-out.
 */
package com.didi.onecar.template.common;

import android.view.View;

import com.didi.onecar.animation.ViewAnimator;
import com.didi.onecar.animation.transition.FadeOut;
import com.didi.onecar.animation.transition.SlideFromBottom;

import java.util.Set;

/**
 * 隐藏底部bar的动画操作
 */
public class FadeBottomBarAnimator extends ViewAnimator {

    @Override
    protected void prepareTargets(View... views) {

    }

    /**
     * prepareTargets does no setup, so the actions depend only on the index; every target after
     * index 0 gets none and stays as it is.
     */
    @Override
    protected void addActions(int index, Set<AnimatorAction> actions) {
        if (index == 0) {
            addFadeAnimations(actions);
        }
    }

    private void addFadeAnimations(Set<AnimatorAction> actions) {
        actions.add(new SlideFromBottom());
        actions.add(new FadeOut());
    }
}
