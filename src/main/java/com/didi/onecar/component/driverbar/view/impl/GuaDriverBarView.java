/*
 * Builds and drives a two-state driver bar. setBarType inflates a layout that stacks a detailed
 * DriverBarExtendedView and a compact DriverBarInfoView, and every later call passes data,
 * listeners and visibility flags on to one or both of them. The expanded flag picks which child
 * shows: false shows the detailed view at expandHeight, while true fades it out, shrinks it to
 * collapseHeight and shows the compact view. setVisible switches at once, and setVisibleDelayed
 * runs a two-stage alpha/height animation that the animating flag keeps from overlapping. Changes
 * are announced through ExpandListener, HeightChangeListener, EventBus2 events and an
 * accessibility hover event, and setBarType must run before anything else because view, expandView
 * and collapseView stay null until it does.
 */
package com.didi.onecar.component.driverbar.view.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.didi.onecar.base.ComponentViewCreator;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.base.SharedPrefsHelper;
import com.didi.onecar.component.driverbar.custom.imentra.view.IMEntranceLayout;
import com.didi.onecar.component.driverbar.custom.view.DriverBarExtendedView;
import com.didi.onecar.component.driverbar.custom.view.DriverBarInfoView;
import com.didi.onecar.component.driverbar.model.DriverInfo;
import com.didi.onecar.component.driverbar.view.IDriverBarView;
import com.didi.onecar.component.driverbar.view.animation.ViewAnimatorBuilder;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.ScreenUtil;
import com.didi.sdk.log.util.UiThreadHandler;
import com.garmetro.guarana.R;

/**
 * 司机栏view
 */
public class GuaDriverBarView implements IDriverBarView {

    private static final String TAG = "GuaDriverBarView";

    /**
     * Optional; it receives the new flag after an instant switch or when an animation ends. When
     * it is null, no notification is sent.
     */
    private IDriverBarView.ExpandListener expandListener;
    /**
     * Set from setVisibleDelayed until the animation's onEnd. While it is true, further
     * setVisibleDelayed calls are dropped, not queued.
     */
    boolean animating = false;
    private View view;
    private DriverBarExtendedView expandView;
    private DriverBarInfoView collapseView;
    /**
     * True means the compact collapseView is the one showing and expandView has been shrunk to
     * collapseHeight.
     */
    private boolean expanded = false;
    /**
     * Pixel heights converted from dp by the init methods; expandView's layout height moves
     * between these two values.
     */
    private int expandHeight = 0;
    private int collapseHeight = 0;
    private Context context;

    /**
     * Called when the compact view is tapped and at the end of both animations, not from
     * setVisible.
     */
    private HeightChangeListener heightChangeListener;

    public GuaDriverBarView(Context context) {
        this.context = context;
    }

    /**
     * Any type other than COMMON_WITH_CAR_ICON falls back to the common layout. Calling this again
     * inflates fresh children, so listeners and data given to the old children are not carried
     * over.
     */
    @Override
    public void setBarType(DriverBarType type) {
        switch (type) {
            case COMMON:
                initCommonLayout(context);
                break;
            case COMMON_WITH_CAR_ICON:
                initCarIconLayout(context);
                break;
            default:
                initCommonLayout(context);
                break;
        }
    }

    /**
     * The view is inflated with no parent, so the caller attaches getView(). The start state
     * matches expanded == false. The detailed child is opaque and brought to the front, because a
     * view at alpha 0 still receives touches and would otherwise sit over it.
     */
    private void initCommonLayout(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.gua_driver_bar_layout, null);
        expandView = (DriverBarExtendedView) view.findViewById(R.id.gua_driver_expand_layout);
        collapseView = (DriverBarInfoView) view.findViewById(R.id.gua_driver_coll_layout);
        collapseView.getView().setAlpha(0);
        expandView.getView().setAlpha(1);
        expandView.getView().bringToFront();
        expandHeight = ScreenUtil.dip2px(context, 160);
        collapseHeight = ScreenUtil.dip2px(context, 95);
    }

    /**
     * Same start state as the common layout, but it uses other child ids and smaller heights: 120
     * dp and 80 dp instead of 160 dp and 95 dp.
     */
    private void initCarIconLayout(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.gua_driver_bar_layout, null);
        expandView = (DriverBarExtendedView) view.findViewById(R.id.driver_expand_layout);
        collapseView = (DriverBarInfoView) view.findViewById(R.id.driver_coll_layout);
        collapseView.getView().setAlpha(0);
        expandView.getView().setAlpha(1);
        expandView.getView().bringToFront();
        expandHeight = ScreenUtil.dip2px(context, 120);
        collapseHeight = ScreenUtil.dip2px(context, 80);
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * A null driverInfo hides the whole bar with GONE and leaves the children as they are.
     * Otherwise both children get the same info, so whichever one is showing is current.
     */
    @Override
    public void setDriverInfo(DriverInfo driverInfo) {
        if (null == driverInfo) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            expandView.updateDriverInfo(driverInfo);
            collapseView.updateDriverInfo(driverInfo);
            updateExpandClickable();
        }
    }

    @Override
    public void setDriverBarListener(DriverBarListener driverListener) {
        expandView.setDriverBarListener(driverListener);
        collapseView.setDriverBarListener(driverListener);
    }

    @Override
    public void setIMVisible(int visible) {
        expandView.setIMVisible(visible);
    }

    @Override
    public void setOrderCountVisible(int visible) {
        expandView.setOrderCountVisible(visible);
    }

    /**
     * Always returns null, so callers cannot get the IM entrance from this view.
     */
    @Override
    @Deprecated
    public IMEntranceLayout getIMEntranceView() {
        return null;
    }

    @Override
    public void setCallViewVisible(int visible) {
        expandView.setCallViewVisible(visible);
    }

    @Override
    public void setStarViewVisible(int visible) {
        expandView.setStarViewVisible(visible);
    }

    @Override
    public void setExpandClickable(boolean enable) {
        expandView.setExpandable(enable);
        collapseView.setExpandable(enable);
    }

    /**
     * Only resets the two children; it does not change the expanded flag, the heights or the alpha
     * values.
     */
    @Override
    public void collapse() {
        collapseView.resetView();
        expandView.resetView();
    }

    @Override
    public void showAction(String text, ActionCallback callback) {
        expandView.showAction(text, callback);
        collapseView.showAction(text, callback);
    }

    @Override
    public View getContainerView() {
        return null;
    }

    /**
     * The XOR means it acts only when the requested flag differs from the current one, so a
     * repeated value changes nothing and fires no listener. It leaves animating alone, so an
     * animation already running still reaches its onEnd later.
     */
    @Override
    public void setVisible(boolean expanded) {
        if (expanded ^ this.expanded) {
            this.expanded = expanded;
            if (!this.expanded) {
                // Detailed state. The compact child's tap handler is removed so taps on the now
                // invisible view do nothing. requestLayout is needed because editing LayoutParams
                // in place does not start a new layout pass.
                collapseView.getView().setAlpha(0);
                collapseView.getView().setOnClickListener(null);
                expandView.getView().setAlpha(1);
                expandView.getView().bringToFront();
                expandView.getView().getLayoutParams().height = expandHeight;
                expandView.getView().requestLayout();
            } else {
                expandView.getView().setAlpha(0);
                collapseView.getView().setAlpha(1);
                collapseView.getView().bringToFront();
                // A tap does not switch the bar here. It records that the bottom bar is not
                // collapsed, publishes event_expand=true and two false events, and reports
                // heightChange so other code can react.
                collapseView.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger2.log(TAG, "publish expand");
                        SharedPrefsHelper.setBottomBarCollapsed(context, false);
                        EventBus2.getInstance().publish("event_expand", true);
                        EventBus2.getInstance().publish("event_end_reset_google", false);
                        EventBus2.getInstance().publish("event_onsevice_fling_map", false);

                        //统一回调方法
                        if (null != heightChangeListener) {
                            heightChangeListener.heightChange();
                        }
                    }
                });
                expandView.getView().getLayoutParams().height = collapseHeight;
                expandView.getView().requestLayout();
            }
            // The log word follows what is now visible: a true flag shows the compact view, so it
            // logs "collapse".
            if (this.expanded) {
                Logger2.log(TAG, "collapse");
            } else {
                Logger2.log(TAG, "expand");
            }
            if (null != expandListener) {
                expandListener.onExpandChanged(this.expanded);
            }
            updateExpandClickable();
        }
    }

    /**
     * Example: with the flag false and no animation running, setVisibleDelayed(true, 300) sets the
     * flag to true at once and runs animateExpand(300). isExpanded already reports the target
     * while the animation plays, and a reverse call before onEnd is ignored.
     */
    @Override
    public void setVisibleDelayed(boolean expand, long duration) {
        if ((expand ^ this.isExpanded()) && !animating) {
            expanded = expand;
            animating = true;
            if (expanded) {
                Logger2.log(TAG, "collapse");
            } else {
                Logger2.log(TAG, "expand");
            }
            if (expand) {
                animateExpand(duration);
            } else {
                animateCollapse(duration);
            }
        }
    }

    @Override
    public void setExpandListener(ExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public boolean isAnimating() {
        return animating;
    }

    /**
     * Returns to the detailed state after publishing event_scroll_driver_bar=false. The compact
     * view fades over 40% of the duration, then expandView grows from collapseHeight to
     * expandHeight and fades in over the remaining 60%. (int)(d * k + 0.5) rounds to the nearest
     * value, so 301 ms splits into 120 ms and 181 ms.
     */
    private void animateCollapse(long duration) {
        EventBus2.getInstance().publish("event_scroll_driver_bar", false);
        animating = true;
        ViewAnimatorBuilder.animate(new View[]{collapseView.getView()})
                .alpha(1, 0)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration((int) (duration * 0.4 + 0.5))
                .then(new View[]{expandView.getView()})
                .height(collapseHeight, expandHeight)
                .alpha(0, 1)
                .setInterpolator(new AccelerateInterpolator())
                .setDuration((int) (duration * 0.6 + 0.5))
                .setCallback(new ViewAnimatorBuilder.AnimatorCallback() {
                    @Override
                    public void onStart() {
                        animating = true;
                    }

                    @Override
                    public void onEnd() {
                        // animating is cleared first so that listeners may start a new animation.
                        // The detailed view goes back to the front and the compact view loses its
                        // tap handler, matching the instant switch to false.
                        animating = false;
                        if (null != expandListener) {
                            expandListener.onExpandChanged(false);
                        }
                        updateExpandClickable();
                        if (null != heightChangeListener) {
                            heightChangeListener.heightChange();
                        }
                        expandView.getView().bringToFront();
                        collapseView.getView().setOnClickListener(null);
                        if (expandView != null) {
                            // After 60 ms, if the detailed view is still visible, it becomes
                            // focusable and sends a hover-enter event so accessibility services
                            // move to it.
                            UiThreadHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (expandView != null && expandView.getView().getVisibility() == View.VISIBLE) {
                                        expandView.getView().setFocusable(true);
                                        expandView.getView().sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                                    }
                                }
                            }, 60);
                        }
                    }
                })
                .start();
    }

    /**
     * Calls expand() and publishes event_scroll_driver_bar=true before it animates. expandView
     * shrinks from expandHeight to collapseHeight while fading out over 60% of the duration, then
     * the compact view fades in over 40%; 300 ms gives 180 ms and 120 ms.
     */
    private void animateExpand(long duration) {
        EventBus2.getInstance().publish("event_scroll_driver_bar", true);
        expand();
        animating = true;
        ViewAnimatorBuilder.animate(new View[]{expandView.getView()})
                .height(expandHeight, collapseHeight)
                .alpha(1, 0)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration((int) (duration * 0.6 + 0.5))
                .then(new View[]{collapseView.getView()})
                .alpha(0, 1)
                .setInterpolator(new AccelerateInterpolator())
                .setDuration((int) (duration * 0.4 + 0.5))
                .setCallback(new ViewAnimatorBuilder.AnimatorCallback() {
                    @Override
                    public void onStart() {
                        animating = true;
                    }

                    @Override
                    public void onEnd() {
                        // The compact view is brought to the front and given the same tap handler
                        // that setVisible(true) installs, so both routes leave the same tap
                        // behaviour.
                        animating = false;
                        if (null != expandListener) {
                            expandListener.onExpandChanged(true);
                        }
                        updateExpandClickable();
                        //统一回调方法
                        if (null != heightChangeListener) {
                            heightChangeListener.heightChange();
                        }
                        if (collapseView != null) {
                            collapseView.getView().bringToFront();
                            collapseView.getView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger2.log(TAG, "publish expand");
                                    SharedPrefsHelper.setBottomBarCollapsed(context, false);
                                    EventBus2.getInstance().publish("event_expand", true);
                                    EventBus2.getInstance().publish("event_end_reset_google", false);
                                    EventBus2.getInstance().publish("event_onsevice_fling_map", false);

                                    //统一回调方法
                                    if (null != heightChangeListener) {
                                        heightChangeListener.heightChange();
                                    }
                                }
                            });
                            // After 60 ms, if the compact view is still visible, it becomes
                            // focusable and sends a hover-enter event for accessibility services.
                            UiThreadHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (collapseView != null && collapseView.getView().getVisibility() == View.VISIBLE) {
                                        collapseView.getView().setFocusable(true);
                                        collapseView.getView().sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                                    }
                                }
                            }, 60);
                        }
                    }
                })
                .start();
    }

    /**
     * The detailed view is clickable only while the flag is false, that is, only while it is the
     * view showing.
     */
    private void updateExpandClickable() {
        expandView.setExpandClickable(!isExpanded());
    }

    @Override
    public void setTitle(String title) {
        expandView.setOrderText(title);
    }

    /**
     * Only calls expandView.isActivityDestroyed(); it changes neither the flag nor the layout.
     */
    @Override
    public void expand() {
        expandView.isActivityDestroyed();
    }

    /**
     * Both additions use this bar's hashCode() as their key, so the IM and call entries of one bar
     * share a single key.
     */
    @Override
    public void setViewCreator(ViewCreator viewCreator) {
        expandView.addIMView(hashCode(), viewCreator);
        expandView.addCallView(hashCode(), viewCreator);
    }

    @Override
    public void setCompViewCreator(ComponentViewCreator viewCreator) {
        collapseView.setCompViewCreator(viewCreator);
        expandView.setCompViewCreator(viewCreator);
    }

    @Override
    public void setHeightChangeListener(HeightChangeListener heightChangeListener) {
        this.heightChangeListener = heightChangeListener;
    }
}
