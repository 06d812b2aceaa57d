/*
 * Swaps two views horizontally. The first view starts with its left edge on the screen's right
 * edge and slides back to its laid-out place while fading in. The second slides left until its
 * right edge meets the screen's left edge while fading out.
 */
package com.didi.onecar.animation;

import com.didi.onecar.animation.transition.FadeIn;
import com.didi.onecar.animation.transition.FadeOut;
import com.didi.onecar.animation.transition.SlideFromLeft;
import com.didi.onecar.animation.transition.SlideToLeftEdge;

import java.util.Set;

public class HorizontalSlideAnimator extends ViewAnimator.PhaseAnimator {

    public HorizontalSlideAnimator() {
        super();
    }

    @Override
    protected void addEnterActions(Set<AnimatorAction> actionSet) {
        actionSet.add(new SlideFromLeft());
        actionSet.add(new FadeIn());
    }

    @Override
    protected void addExitActions(Set<AnimatorAction> actionSet) {
        actionSet.add(new SlideToLeftEdge());
        actionSet.add(new FadeOut());
    }
}
