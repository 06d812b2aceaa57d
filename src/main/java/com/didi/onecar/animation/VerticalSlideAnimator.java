/*
 * Swaps two views vertically. The first starts with its bottom on the screen's top edge and drops
 * back into place while fading in. The second moves down until its top reaches the screen's bottom
 * edge while fading out.
 */
package com.didi.onecar.animation;

import com.didi.onecar.animation.transition.FadeIn;
import com.didi.onecar.animation.transition.FadeOut;
import com.didi.onecar.animation.transition.SlideFromBottom;
import com.didi.onecar.animation.transition.SlideToTop;

import java.util.Set;

public class VerticalSlideAnimator extends ViewAnimator.PhaseAnimator {

    public VerticalSlideAnimator() {
        super();
    }

    @Override
    protected void addEnterActions(Set<AnimatorAction> actionSet) {
        actionSet.add(new SlideToTop());
        actionSet.add(new FadeIn());
    }

    @Override
    protected void addExitActions(Set<AnimatorAction> actionSet) {
        actionSet.add(new SlideFromBottom());
        actionSet.add(new FadeOut());
    }
}
