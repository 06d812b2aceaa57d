/*
 * Slides the operation view and divider out of or into the bottom bar and moves the other targets
 * by the same distance. prepareTargets picks the direction from the operation view's current
 * vertical scale. It also fixes the distance and the visibility changes. addActions then gives
 * each target a translation, or, for the operation view, a vertical scale between 0 and 1.
 */
package com.didi.onecar.template.common;

import android.animation.Animator;
import android.view.View;

import com.didi.onecar.animation.ViewAnimator;
import com.didi.onecar.animation.transition.ScaleYChange;
import com.didi.onecar.animation.transition.TranslateYDelta;
import com.didi.onecar.animation.transition.TranslateYOffset;
import com.didi.onecar.util.ScreenUtil;
import com.didi.sdk.view.tips.TipsContainer;

import java.util.Set;

/**
 * 滑动底部bar的动画操作
 */
public class SlideBottomBarAnimator extends ViewAnimator {

    private float slideDistance;

    private int tipsOffset;

    @Override
    protected void prepareTargets(View... views) {
        final View dividerView = views[1];
        final View operationView = views[2];
        View driverBarView = views[3];

        // A positive scale means the operation view is shown and will collapse; tips then move an
        // extra 30 dp in the direction of the slide.
        tipsOffset = (operationView.getScaleY() > 0 ? 1 : -1)
                * ScreenUtil.dip2px(driverBarView.getContext(), 30f);

        // With the pivot on the bottom edge, the vertical scale shrinks or grows the view toward
        // that edge.
        operationView.setPivotY(operationView.getHeight());

        // Example: a 120 px operation view and a 2 px divider give 122 when the view is shown, or
        // -122 when its scale is 0.
        slideDistance = operationView.getHeight() + dividerView.getHeight();
        slideDistance = slideDistance * (operationView.getScaleY() > 0 ? 1 : -1);

        addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // When expanding, the views are visible from the first frame; when collapsing,
                // they are hidden only after the motion ends.
                if (slideDistance < 0) {
                    operationView.setVisibility(View.VISIBLE);
                    dividerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (slideDistance > 0) {
                    operationView.setVisibility(View.INVISIBLE);
                    dividerView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected void addActions(int index, Set<AnimatorAction> actions) {
        if (index == 0) {
            actions.add(new TranslateYOffset(slideDistance));
        } else if (index == 1) {
            actions.add(new TranslateYOffset(slideDistance));
        } else if (index == 2) {
            float from = slideDistance > 0 ? 1f : 0f;
            float to = slideDistance > 0 ? 0f : 1f;
            actions.add(new ScaleYChange(from, to));
        } else if (views[index] instanceof TipsContainer) {
            actions.add(new TranslateYDelta(slideDistance + tipsOffset));
        } else {
            actions.add(new TranslateYOffset(slideDistance));
        }
    }
}
