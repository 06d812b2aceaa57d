/*
 * Builds chained view animations with a fluent API. Each builder is one segment whose targets'
 * animators play together under one duration and interpolator, and then() links a new segment that
 * starts when the current one ends. Segments point back through parent and forward through next.
 * start() called on any segment climbs to the first one, which builds its AnimatorSet at that
 * moment, so all animators must be added before start. TargetAnimator records animators for its
 * views and forwards segment settings and start to its builder, which keeps chains like
 * animate(a).alpha(0, 1).then(b).height(0, 48).start() going.
 */
package com.didi.onecar.component.driverbar.view.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画组装
 */
public class ViewAnimatorBuilder {

    /**
     * In milliseconds; AnimatorSet.setDuration applies it to every child animator, overriding
     * their own durations.
     */
    private static final long DEFAULT_DURATION = 1000;

    private List<TargetAnimator> targets = new ArrayList<TargetAnimator>();
    private AnimatorCallback callback;
    private long duration = DEFAULT_DURATION;
    private long startDelay = 0;
    private Interpolator interpolator = null;

    private AnimatorSet animatorSet;

    /**
     * Set only while this segment waits behind an earlier one, so start() can forward to the first
     * segment.
     */
    private ViewAnimatorBuilder parent = null;
    private ViewAnimatorBuilder next = null;

    public static TargetAnimator animate(View... targets) {
        return new ViewAnimatorBuilder().addTarget(targets);
    }

    public TargetAnimator then(View... targets) {
        // Replaces any segment already linked after this one.
        next = new ViewAnimatorBuilder();
        next.parent = this;
        return next.addTarget(targets);
    }

    public TargetAnimator addTarget(View... targets) {
        TargetAnimator target = new TargetAnimator(this, targets);
        this.targets.add(target);
        return target;
    }

    protected AnimatorSet buildAnimatorSet() {
        // Reads the targets at call time, so animators added after start do not join this run.
        List<Animator> animators = new ArrayList<Animator>();
        for (TargetAnimator target : targets) {
            animators.addAll(target.getAnimators());
        }

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        set.setStartDelay(startDelay);
        // Without an interpolator the set keeps the platform default.
        if (interpolator != null) {
            set.setInterpolator(interpolator);
        }

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onEnd();
                }
                // 当前动画结束后启动下一段
                if (next != null) {
                    // parent is cleared first so next.start() builds and runs that segment instead
                    // of climbing back here and restarting this one.
                    next.parent = null;
                    next.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        return set;
    }

    public ViewAnimatorBuilder start() {
        // Returns the builder it was called on, not the first segment; each call that reaches the
        // first segment builds a fresh AnimatorSet.
        if (parent != null) {
            parent.start();
        } else {
            animatorSet = buildAnimatorSet();
            animatorSet.start();
        }

        return this;
    }

    /**
     * Drops the link so later segments cannot start again, then cancels this segment and all
     * later ones.
     */
    public void cancel() {
        ViewAnimatorBuilder following = next;
        next = null;
        // A segment that has not started yet has no AnimatorSet, so only its link is followed.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (following != null) {
            following.cancel();
        }
    }

    public ViewAnimatorBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public ViewAnimatorBuilder setCallback(AnimatorCallback callback) {
        this.callback = callback;
        return this;
    }

    public ViewAnimatorBuilder setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public class TargetAnimator {

        private final ViewAnimatorBuilder parent;
        private final View[] views;
        private final List<Animator> animators = new ArrayList<Animator>();
        /**
         * Conversion happens when each animation is added, so only values passed after useDp are
         * converted, alpha values included.
         */
        private boolean usesDp = false;

        public TargetAnimator(ViewAnimatorBuilder parent, View... views) {
            this.parent = parent;
            this.views = views;
        }

        public TargetAnimator useDp() {
            usesDp = true;
            return this;
        }

        protected TargetAnimator addAnimator(Animator animator) {
            animators.add(animator);
            return this;
        }

        protected float pxToDp(float px) {
            // Uses the first view's density, so at least one view is needed once dp conversion is
            // on; at density 2, 24dp becomes 48px.
            return px / views[0].getContext().getResources().getDisplayMetrics().density;
        }

        protected float dpToPx(float dp) {
            return dp * views[0].getContext().getResources().getDisplayMetrics().density;
        }

        protected float[] toPixels(float... values) {
            // Converts into a new array and leaves the caller's values untouched; without useDp
            // the same array is returned.
            if (usesDp) {
                float[] newPxValues = new float[values.length];
                for (int i = 0; i < values.length; i++) {
                    newPxValues[i] = dpToPx(values[i]);
                }
                values = newPxValues;
            }

            return values;
        }

        public TargetAnimator animateProperty(String propertyName, float... values) {
            for (View view : views) {
                // One ObjectAnimator per view with the same values; ObjectAnimator resolves the
                // name to the view's setter, such as setAlpha for "alpha".
                animators.add(ObjectAnimator.ofFloat(view, propertyName, toPixels(values)));
            }
            return this;
        }

        public TargetAnimator alpha(float... values) {
            return animateProperty("alpha", values);
        }

        public TargetAnimator animateValues(ValueUpdater updater, float... values) {
            for (final View view : views) {
                ValueAnimator animator = ValueAnimator.ofFloat(toPixels(values));
                // A null updater still yields an animator, which runs but changes nothing.
                if (updater != null) {
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            updater.onUpdate(view, (Float) animation.getAnimatedValue());
                        }
                    });
                }
                addAnimator(animator);
            }

            return this;
        }

        public TargetAnimator height(float... values) {
            return animateValues(new ValueUpdater() {
                @Override
                public void onUpdate(View v, float value) {
                    // Truncates to whole pixels and relayouts on every frame, so the view must
                    // already have layout params; with useDp at density 3, height(0, 40) runs from
                    // 0 to 120 px.
                    v.getLayoutParams().height = (int) value;
                    v.requestLayout();
                }
            }, values);
        }

        /**
         * Hands out the live list that buildAnimatorSet copies from.
         */
        protected List<Animator> getAnimators() {
            return animators;
        }

        public TargetAnimator then(View... targets) {
            // Starts a new segment after the owning one, not after this target alone.
            return parent.then(targets);
        }

        public TargetAnimator setDuration(long duration) {
            // Sets the duration for the whole segment, every target in it included.
            parent.setDuration(duration);
            return this;
        }

        public TargetAnimator setCallback(AnimatorCallback callback) {
            parent.setCallback(callback);
            return this;
        }

        public TargetAnimator setInterpolator(Interpolator interpolator) {
            parent.setInterpolator(interpolator);
            return this;
        }

        public void start() {
            parent.start();
        }
    }

    public interface AnimatorCallback {
        /**
         * onEnd runs before the next segment is started.
         */
        void onStart();

        void onEnd();
    }

    /**
     * animateValues and height use it without a type argument, passing plain View instances.
     */
    public interface ValueUpdater<V extends View> {
        void onUpdate(V v, float value);
    }
}
