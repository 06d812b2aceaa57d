/*
 * Swaps two views horizontally. The first starts with its right edge on the screen's left edge and
 * slides back into place while fading in. The second slides right until its left edge reaches the
 * screen's right edge while fading out.
 */
package com.didi.onecar.animation;

import com.didi.onecar.animation.transition.FadeIn;
import com.didi.onecar.animation.transition.FadeOut;
import com.didi.onecar.animation.transition.SlideFromRight;
import com.didi.onecar.animation.transition.SlideToLeft;

import java.util.Set;

/**
 * 从左侧滑入渐显，向右侧滑出渐隐
 */
public class ScrollFadeAnimator extends ViewAnimator.PhaseAnimator {
    public ScrollFadeAnimator() {
        super();
    }

    @Override
    protected void addEnterActions(Set<AnimatorAction> actionSet) {
        actionSet.add(new SlideToLeft());
        actionSet.add(new FadeIn());
    }

    @Override
    protected void addExitActions(Set<AnimatorAction> actionSet) {
        actionSet.add(new SlideFromRight());
        actionSet.add(new FadeOut());
    }
}
