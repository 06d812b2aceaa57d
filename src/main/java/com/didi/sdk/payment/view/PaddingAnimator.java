/*
 * Animates a view's top padding from one value to another over a given duration, driving the
 * change through a ValueAnimator and an IntEvaluator.
 */
package com.didi.sdk.payment.view;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.view.View;

import com.didi.hotpatch.Hack;

/**
 * 这是一个视图Y偏移动画
 */
public class PaddingAnimator {
    public PaddingAnimator() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 设置一个View的Y偏移动画
     *
     * @param view     需要进行动画的View
     * @param start    初始偏移量
     * @param end      结束偏移量
     * @param duration 动画时长
     */
    public static void animatePadding(final View view, final int start, final int end, final int duration) {
        // Steps run from 1 to 100 and are divided by 100, so the fraction goes from 0.01 to 1.0;
        // with start 0 and end 200, step 50 gives a padding of 100.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            private IntEvaluator mEvaluator = new IntEvaluator();

            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = ((Integer) animation.getAnimatedValue()) / 100f;
                int currentValue = mEvaluator.evaluate(fraction, start, end);
                // Only the top padding moves; left and right are kept and bottom is set to 0 on
                // every frame.
                view.setPadding(view.getPaddingLeft(), currentValue, view.getPaddingRight(), 0);
                view.requestLayout();
            }
        });
        valueAnimator.setDuration(duration)
                .start();
    }
}
