/*
 * Animator for two targets. The first is pushed down by twice its height, then offset by the
 * reverse amount while fading in and scaling from 0.8 to 1. The second slides to the bottom and
 * fades in.
 */
package com.didi.onecar.template.common;

import android.animation.TimeInterpolator;
import android.view.View;

import com.didi.onecar.animation.ViewAnimator;
import com.didi.onecar.animation.transition.FadeIn;
import com.didi.onecar.animation.transition.ScaleXChange;
import com.didi.onecar.animation.transition.ScaleYChange;
import com.didi.onecar.animation.transition.SlideToBottom;
import com.didi.onecar.animation.transition.TranslateYOffset;

import java.util.Set;

/**
 * 显示出底部bar的动画操作
 */
public class HideBottomBarAnimator extends ViewAnimator {

    private float startOffset;

    @Override
    protected void prepareTargets(View... views) {
        View driverBarView = views[0];
        // Example: a 100 px bar is moved to translationY 200 and startOffset becomes -200, the
        // reverse of that shift.
        driverBarView.setTranslationY(driverBarView.getHeight() * 2);

        startOffset = -driverBarView.getHeight() * 2;
    }

    @Override
    protected void addActions(int index, Set<AnimatorAction> actions) {
        if (index == 0) {
            addHideAnimations(actions);
        } else if (index == 1) {
            addShowAnimations(actions);
        }
    }

    private void addHideAnimations(Set<AnimatorAction> actions) {
        actions.add(new TranslateYOffset(startOffset));

        FadeIn fadeIn = new FadeIn();
        fadeIn.setInterpolator(new UpperHalfInterpolator());
        actions.add(fadeIn);

        actions.add(new ScaleXChange(0.8f, 1));
        actions.add(new ScaleYChange(0.8f, 1));
    }

    private void addShowAnimations(Set<AnimatorAction> actions) {
        actions.add(new SlideToBottom());
        actions.add(new FadeIn());
    }

    /**
     * Maps progress 0..1 to 0.5..1; for example 0 gives 0.5 and 0.5 gives 0.75, so the fade-in is
     * driven through only the upper half of its range.
     */
    private static class UpperHalfInterpolator implements TimeInterpolator {

        @Override
        public float getInterpolation(float ratio) {
            return 0.5f + ratio / 2f;
        }
    }

}
