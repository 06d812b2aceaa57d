/*
 * Drives a set of views from one ValueAnimator running from 0 to 1. setTargets asks the subclass
 * for per-view actions, runs each action's setup at once so views jump to their start state, and
 * registers the single internal update listener. On every frame, updateViews passes the current
 * animated fraction to every action of every non-null view, reshaped by the action's own
 * interpolator when it has one. PhaseAnimator fixes the two-view enter/exit form, and setTargets
 * must run before start because it sets the float values and the listener.
 */
package com.didi.onecar.animation;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

import com.didi.onecar.util.DisplayUtil;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class ViewAnimator extends ValueAnimator {
    /**
     * Half a second, applied in the constructor; a later setDuration call still overrides it.
     */
    private static final long DEFAULT_DURATION = 500l;

    protected View[] views;
    /**
     * One insertion-ordered set per target, at the same index as views, so actions run in the
     * order they were added.
     */
    protected Set<AnimatorAction>[] actionSets;

    private ViewAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            updateViews(views);
        }
    };

    public ViewAnimator() {
        setDuration(DEFAULT_DURATION);
    }

    public final ViewAnimator setTargets(View... views) {
        this.views = views;
        // Runs before the action sets are built and receives the same array, which may be null.
        prepareTargets(views);
        // A null array gives zero targets and an empty action array, but the listener and float
        // values are still set below.
        int numTargets = views != null ? views.length : 0;
        actionSets = new LinkedHashSet[numTargets];
        for (int i = 0; i < numTargets; i++) {
            actionSets[i] = new LinkedHashSet<>();
            addActions(i, actionSets[i]);
            if (views[i] != null) {
                // Setup runs now rather than at start, so the view shows its start state (for
                // example alpha 0) as soon as targets are set. A null entry keeps its action slot
                // but gets no setup.
                applyActions(actionSets[i], views[i]);
            }
        }
        // Goes through super because this class's own addUpdateListener always throws.
        super.addUpdateListener(updateListener);
        setFloatValues(0, 1.0f);
        return this;
    }

    protected abstract void prepareTargets(View... targets);

    protected abstract void addActions(int index, Set<AnimatorAction> actionSet);

    private void applyActions(Set<AnimatorAction> actionSet, View target) {
        for (AnimatorAction action : actionSet) {
            action.setup(target);
        }
    }

    protected final void updateViews(View... views) {
        int numTargets = actionSets != null ? actionSets.length : 0;
        // This frame's fraction already includes the ValueAnimator's own interpolator, and an
        // action's interpolator is applied on top of it.
        float fraction = getAnimatedFraction();
        for (int i = 0; i < numTargets; i++) {
            for (AnimatorAction action : actionSets[i]) {
                // A null view keeps its slot, so indices still line up with the action sets.
                if (views[i] == null) continue;
                TimeInterpolator interpolator = action.getInterpolator();
                if (interpolator != null) {
                    // Example: with an interpolator mapping x to 0.2 + 0.8x and a fraction of 0.5,
                    // the action receives 0.6.
                    action.applyProgress(views[i], interpolator.getInterpolation(fraction));
                } else {
                    action.applyProgress(views[i], fraction);
                }
            }
        }
    }

    @Override
    public final void addUpdateListener(AnimatorUpdateListener listener) {
        // Blocked so that the only update listener is the one that calls updateViews.
        throw new UnsupportedOperationException("不支持外部设置AnimatorUpdateListener!");
    }

    public static abstract class PhaseAnimator extends ViewAnimator {
        @Override
        protected void prepareTargets(View... targets) {
        }

        @Override
        protected final void addActions(int index, Set<AnimatorAction> actionSet) {
            // Index 0 is the entering view and index 1 the exiting view; any further views get an
            // empty action set and are left untouched.
            if (index == 0) {
                addEnterActions(actionSet);
            } else if (index == 1) {
                addExitActions(actionSet);
            }
        }

        /**
         * 进入动画
         */
        protected abstract void addEnterActions(Set<AnimatorAction> actionSet);

        /**
         * 退出动画
         */
        protected abstract void addExitActions(Set<AnimatorAction> actionSet);
    }

    /**
     * The slide actions use these to measure how far a view must travel to leave or enter the
     * screen.
     */
    public static int getScreenWidth(Context context) {
        return DisplayUtil.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DisplayUtil.getScreenHeight(context);
    }

    /**
     * No-op listener, so subclasses override only the callbacks they need.
     */
    public static class SimpleAnimatorListener implements AnimatorListener {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }
    }

    /**
     * setTargets calls setup once, then updateViews calls applyProgress on each frame with the
     * interpolated fraction.
     */
    public interface AnimatorAction {
        void setup(View target);

        void applyProgress(View target, float fraction);

        void setInterpolator(TimeInterpolator interpolator);

        TimeInterpolator getInterpolator();
    }

    public static abstract class AbstractAnimatorAction implements AnimatorAction {
        /**
         * Null by default, in which case updateViews passes the raw animated fraction.
         */
        protected TimeInterpolator interpolator;

        @Override
        public void setInterpolator(TimeInterpolator interpolator) {
            this.interpolator = interpolator;
        }

        @Override
        public TimeInterpolator getInterpolator() {
            return this.interpolator;
        }
    }
}
