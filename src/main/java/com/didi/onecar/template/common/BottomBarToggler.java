/*
 * Animates the driver bar and the views stacked with it between collapsed and expanded, toward the
 * state given to the constructor. Callers set the views and callback, then call toggle(). It stops
 * early if the driver bar is absent, already in that state or still animating. Otherwise it starts
 * a timed visibility change on the driver bar, plus either a delayed end task or a
 * SlideBottomBarAnimator over the views. Every exit path of toggle() releases the held views, so a
 * later toggle() returns at once unless the driver bar is set again.
 */
package com.didi.onecar.template.common;

import android.animation.Animator;
import android.content.Context;
import android.view.View;

import com.didi.onecar.animation.ViewAnimator;
import com.didi.onecar.component.driverbar.view.IDriverBarView;
import com.didi.onecar.component.operation.view.OperationView;
import com.didi.onecar.widgets.divider.DividerLinearLayout;
import com.garmetro.guarana.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class BottomBarToggler {

    private Context context;
    private boolean toggling = false;
    /**
     * Target state of this run; toggle() does nothing when the driver bar already reports it.
     */
    private boolean expanded;

    private Cause cause;

    private ToggleCallback callback;

    private DividerLinearLayout dividerLayout;
    private IDriverBarView driverBarView;
    private OperationView operationView;
    private View extraView;

    /**
     * Further targets placed after the four fixed ones; emptied by clearReferences().
     */
    private List<View> extraViews = new LinkedList<>();

    public BottomBarToggler(Context context, boolean expanded) {
        this.context = context;
        this.expanded = expanded;
    }

    public void setDividerLayout(DividerLinearLayout dividerLayout) {
        this.dividerLayout = dividerLayout;
    }

    public void setDriverBarView(IDriverBarView driverBarView) {
        this.driverBarView = driverBarView;
    }

    public void setOperationView(OperationView operationView) {
        this.operationView = operationView;
    }

    public void setExtraView(View extraView) {
        this.extraView = extraView;
    }

    public void setCallback(ToggleCallback callback) {
        this.callback = callback;
    }

    public void setCause(Cause cause) {
        this.cause = cause;
    }

    public boolean isToggling() {
        return toggling;
    }

    public void toggle() {

        if (driverBarView == null || driverBarView.getView() == null) {
            clearReferences();
            return;
        }

        boolean currentExpanded = driverBarView.isExpanded();
        boolean outAnim = driverBarView.isAnimating();

        // These early returns never call the callback and leave toggling false.
        if (currentExpanded == expanded || outAnim) {
            clearReferences();
            return;
        }

        toggling = true;

        // The same duration is passed to the driver bar's delayed visibility change and to the end
        // task or animator below.
        int animDuration = context.getResources()
                .getInteger(R.integer.page_collapse_or_expand_duration_mills);
        driverBarView.setVisibleDelayed(expanded, animDuration);

        boolean noView =
                (operationView == null || operationView.getView() == null);
        if (noView) {
            // With no operation view there is nothing to slide, so the end work is posted on the
            // driver bar's view after the same duration.
            driverBarView.getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearReferences();
                    if (callback != null) {
                        callback.onToggleEnd();
                    }
                    toggling = false;
                }
            }, animDuration);
        } else {
            ViewAnimator animator = new SlideBottomBarAnimator();
            View extra = extraView != null ? extraView : null;
            View op = operationView.getView();
            // dividerLayout is read without a null check here, so it must be set whenever an
            // operation view is.
            View divider = dividerLayout.getDividerView(op);
            View db = driverBarView.getView();

            // Order matters: SlideBottomBarAnimator reads index 1 as the divider, 2 as the
            // operation view and 3 as the driver bar, and extraViews follow from index 4.
            List<View> views = new ArrayList<>();
            views.add(extra);
            views.add(divider);
            views.add(op);
            views.add(db);
            views.addAll(extraViews);
            animator.setTargets(views.toArray(new View[0]));
            animator.setDuration(animDuration);
            animator.addListener(new ViewAnimator.SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    clearReferences();
                    // The callback runs before toggling is reset, so isToggling() still returns
                    // true inside onToggleEnd().
                    if (callback != null) {
                        callback.onToggleEnd();
                    }
                    toggling = false;
                }
            });
            animator.start();
        }
    }

    /**
     * The callback and extraView are not cleared, which lets both end paths call the callback
     * right after this runs.
     */
    private void clearReferences() {
        context = null;
        dividerLayout = null;
        driverBarView = null;
        operationView = null;
        extraViews.clear();
    }

    public void addExtraView(View view) {
        if (view != null) {
            extraViews.add(view);
        }
    }

    public interface ToggleCallback {
        public void onToggleEnd();
    }

    public enum Cause {
        MAP, CLICK, FLING, SERVER
    }

}
