/*
 * Animator for two targets, the reverse of the hide animator. The first starts at rest, then is
 * offset up by twice its height while fading out and shrinking from scale 1 to 0.8. The second
 * slides from the bottom and fades out.
 */
package com.didi.onecar.template.common;

import android.animation.TimeInterpolator;
import android.view.View;

import com.didi.onecar.animation.ViewAnimator;
import com.didi.onecar.animation.transition.FadeOut;
import com.didi.onecar.animation.transition.ScaleXChange;
import com.didi.onecar.animation.transition.ScaleYChange;
import com.didi.onecar.animation.transition.SlideFromBottom;
import com.didi.onecar.animation.transition.TranslateYOffset;

import java.util.Set;

/**
 * 隐藏底部bar的动画操作
 */
public class ShowBottomBarAnimator extends ViewAnimator {

    private float startOffset;

    @Override
    protected void prepareTargets(View... views) {
        View driverBarView = views[0];

        // The first target is reset to rest before startOffset is taken; a 100 px bar gets a
        // startOffset of -200.
        driverBarView.setTranslationY(0);
        startOffset = -driverBarView.getHeight() * 2;
    }

    @Override
    protected void addActions(int index, Set<AnimatorAction> actions) {
        if (index == 0) {
            addShowAnimations(actions);
        } else if (index == 1) {
            addHideAnimations(actions);
        }
    }

    private void addShowAnimations(Set<AnimatorAction> actions) {
        actions.add(new TranslateYOffset(startOffset));

        FadeOut fadeOut = new FadeOut();
        fadeOut.setInterpolator(new LowerHalfInterpolator());
        actions.add(fadeOut);

        actions.add(new ScaleYChange(1, 0.8f));
        actions.add(new ScaleXChange(1, 0.8f));
    }

    private void addHideAnimations(Set<AnimatorAction> actions) {
        actions.add(new SlideFromBottom());
        actions.add(new FadeOut());
    }

    /**
     * Maps progress 0..1 to 0..0.5; for example 1 gives 0.5, so the first target's fade-out covers
     * only the lower half of its range.
     */
    private static class LowerHalfInterpolator implements TimeInterpolator {
        @Override
        public float getInterpolation(float input) {
            return input / 2f;
        }
    }

}
