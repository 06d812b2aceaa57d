/*
 * Swaps two views vertically. The first starts with its top on the screen's bottom edge and rises
 * back into place while fading in. The second moves up until its bottom meets the screen's top
 * edge while fading out.
 */
package com.didi.onecar.animation;

import com.didi.onecar.animation.transition.FadeIn;
import com.didi.onecar.animation.transition.FadeOut;
import com.didi.onecar.animation.transition.SlideToBottom;
import com.didi.onecar.animation.transition.SlideToTopEdge;

import java.util.Set;

/**
 * 简单的从底部滑入渐显、向顶部滑出渐隐组合动画
 */
public class SimpleGroupAnimator extends ViewAnimator.PhaseAnimator {

    public SimpleGroupAnimator() {
        super();
    }

    @Override
    protected void addEnterActions(Set<AnimatorAction> actionSet) {
        actionSet.add(new SlideToBottom());
        actionSet.add(new FadeIn());
    }

    @Override
    protected void addExitActions(Set<AnimatorAction> actionSet) {
        actionSet.add(new SlideToTopEdge());
        actionSet.add(new FadeOut());
    }
}
