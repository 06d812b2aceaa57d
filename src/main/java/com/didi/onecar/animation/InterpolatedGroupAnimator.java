/*
 * Swaps two views vertically, with easing set per action. The first view rises from below the
 * screen back to its place while fading in, and the second drops toward the screen bottom while
 * fading out. Each action's own interpolator reshapes the shared animation fraction before that
 * action uses it.
 */
package com.didi.onecar.animation;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;

import com.didi.onecar.animation.transition.FadeIn;
import com.didi.onecar.animation.transition.FadeOut;
import com.didi.onecar.animation.transition.SlideFromBottom;
import com.didi.onecar.animation.transition.SlideToBottom;

import java.util.Set;

public class InterpolatedGroupAnimator extends ViewAnimator.PhaseAnimator {
    /**
     * Maps 0..1 onto 0.2..1, so the entering view is already at alpha 0.2 on the first frame;
     * input 0.5 gives alpha 0.6.
     */
    private TimeInterpolator dampedInterpolator = new TimeInterpolator() {
        @Override
        public float getInterpolation(float input) {
            return 0.2f + 0.8f * input;
        }
    };
    /**
     * Caps progress at 0.8, so the exiting view ends at alpha 1 - 0.8 = 0.2 instead of fully
     * transparent; input 0.5 gives alpha 0.6.
     */
    private TimeInterpolator scaledInterpolator = new TimeInterpolator() {
        @Override
        public float getInterpolation(float input) {
            return input * 0.8f;
        }
    };

    @Override
    protected void addEnterActions(Set<AnimatorAction> actionSet) {
        SlideToBottom slideToBottom = new SlideToBottom();
        slideToBottom.setInterpolator(new AccelerateDecelerateInterpolator());
        actionSet.add(slideToBottom);
        FadeIn fadeIn = new FadeIn();
        fadeIn.setInterpolator(dampedInterpolator);
        actionSet.add(fadeIn);
    }

    @Override
    protected void addExitActions(Set<AnimatorAction> actionSet) {
        SlideFromBottom slideFromBottom = new SlideFromBottom();
        slideFromBottom.setInterpolator(new AccelerateInterpolator());
        actionSet.add(slideFromBottom);
        FadeOut fadeOut = new FadeOut();
        fadeOut.setInterpolator(scaledInterpolator);
        actionSet.add(fadeOut);
    }
}
