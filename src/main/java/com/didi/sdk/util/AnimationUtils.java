/*
 * Animates a view's height open from zero to its measured height, or shut from its last measured
 * height, over 300 ms each. Each animation frame rewrites the layout params height and requests a
 * new layout. An optional listener gets onStart on every intermediate frame and onEnd on the final
 * frame, and the one-argument overloads pass no listener.
 */
package com.didi.sdk.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class AnimationUtils {

    public interface OnAnimationListener {
        void onEnd();

        void onStart();
    }

    public static void expand(View v) {
        expand(v, null);
    }

    public static void collapse(View v) {
        collapse(v, null);
    }

    public static void expand(final View v, final OnAnimationListener onAnimationListener) {
        // -2 is the wrap-content height; measuring first gives the target height before the view
        // is set to 0 and shown.
        v.measure(-1, -2);
        final int targetHeight = v.getMeasuredHeight();
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Height grows linearly with time, so a 200 px target is 100 px at 0.5. The final
                // frame restores wrap-content so that later content changes can still resize the
                // view.
                v.getLayoutParams().height = interpolatedTime == 1.0f ? -2 : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
                if (onAnimationListener != null) {
                    if (interpolatedTime == 1.0f) {
                        onAnimationListener.onEnd();
                    } else {
                        onAnimationListener.onStart();
                    }
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(300);
        v.startAnimation(a);
    }

    public static void collapse(final View v, final OnAnimationListener onAnimationListener) {
        // Reads the last measured height, so the view should already have been measured or laid
        // out before collapse is called.
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1.0f) {
                    v.setVisibility(View.GONE);
                } else {
                    // The int cast truncates, so 200 px at 0.33 gives 200 - 66 = 134. On the final
                    // frame the view is hidden instead of being set to height 0.
                    v.getLayoutParams().height = initialHeight - ((int) (initialHeight * interpolatedTime));
                    v.requestLayout();
                }
                if (onAnimationListener != null) {
                    if (interpolatedTime == 1.0f) {
                        onAnimationListener.onEnd();
                    } else {
                        onAnimationListener.onStart();
                    }
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(300);
        v.startAnimation(a);
    }
}
