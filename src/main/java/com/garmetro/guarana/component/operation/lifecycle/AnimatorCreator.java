/*
 * Builds the Android animators for the operation panel: a linear countdown animator driven by the
 * order model's countdown seconds, and a two-stage end animation. createOperationEndAnimator
 * starts its own set, which first fades out the given layout and text view over 300 ms. When that
 * fade ends, the set's listener hides both views, sets 400 ms, adds the panel's up-then-down
 * top-margin animators from createTopMarginAnimator to the same set and starts it again. Removing
 * the listeners right after that restart keeps the second run from triggering the end callback
 * again.
 */
package com.garmetro.guarana.component.operation.lifecycle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.travel.psnger.model.response.OperationModel;

/**
 * 动画工厂
 */
public class AnimatorCreator {

    public static ValueAnimator createProgressAnimator(OperationModel operationModel, AnimatorListenerAdapter animatorListener) {
        ValueAnimator progressAnimator = null;
        try {
            // countDownTime is parsed twice, as a float for the value range and as whole seconds
            // for the duration, so "5" animates 0 to 5 over 5000 ms. A value such as "5.5" passes
            // Float.valueOf but throws in Integer.valueOf, and a null value throws too; either way
            // the animator stays null.
            float count = Float.valueOf(operationModel.countDownTime);
            int dur = Integer.valueOf(operationModel.countDownTime);
            progressAnimator = ValueAnimator.ofFloat(0F, count).setDuration(dur * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The interpolator and listener are attached only when parsing succeeded, so callers must
        // handle a null return.
        if (progressAnimator != null) {
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.addListener(animatorListener);
        }

        return progressAnimator;
    }

    public static AnimatorSet createOperationEndAnimator(final RelativeLayout operationLayout, final RelativeLayout layout, final TextView textView) {
        final AnimatorSet set = new AnimatorSet();

        // Both margin animators are built here, before the set starts, so each one measures the
        // panel up front.
        final Animator upAnimator = createTopMarginAnimator(operationLayout, false);
        final Animator downAnimator = createTopMarginAnimator(operationLayout, true);
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(layout, "alpha", new float[]{1.0F, 0.0F});
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(textView, "alpha", new float[]{1.0F, 0.0F});
        set.setDuration(300);
        set.playTogether(alpha1, alpha2);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                layout.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                set.setDuration(400);
                set.play(upAnimator).before(downAnimator);
                set.start();
                set.removeAllListeners();
            }
        });
        set.start();

        return set;
    }

    /**
     * 进行操作面板margin的更改
     */
    private static Animator createTopMarginAnimator(final RelativeLayout target,
                                                    final boolean isBottom) {
        // The panel is measured to read its height, which is used as the hidden starting offset of
        // the upward slide.
        target.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));
        int panelHeight = target.getMeasuredHeight();
        ValueAnimator animator = null;
        if (!isBottom) {
            // The upward slide runs the top margin from minus the panel height to 15, a little
            // past the resting spot; the other branch then settles it from 15 back to 0.
            animator = ValueAnimator.ofInt(-panelHeight, 15);
        } else {
            animator = ValueAnimator.ofInt(15, 0);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Integer value = (Integer) valueAnimator.getAnimatedValue();
                // Each frame writes the animated value into topMargin, so the target's layout
                // params must be RelativeLayout.LayoutParams or this cast throws.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) target.getLayoutParams();
                params.topMargin = value;
                target.setLayoutParams(params);
            }
        });
        return animator;
    }
}
