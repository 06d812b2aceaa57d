/*
 * Base presenter for the driver bar. Subclasses supply the call, IM, avatar and service-type
 * actions and the driver data, while this class manages bar visibility, the contact tip and hiding
 * the entrances. onAdd records whether a tip is wanted, sets visibility from barCollapsed and
 * subscribes four listeners. onRemove marks the presenter destroyed and unsubscribes those
 * listeners. Page collapse and expand events show or hide the bar, optionally after the page
 * animation duration. Hide events post removal of the call or IM entrance to the UI thread.
 */
package com.didi.onecar.component.driverbar.presenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.driverbar.custom.imentra.view.IMEntranceLayout;
import com.didi.onecar.component.driverbar.model.DriverInfo;
import com.didi.onecar.component.driverbar.view.IDriverBarView;
import com.didi.onecar.util.Logger2;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.UiThreadHandler;
import com.garmetro.guarana.R;

public abstract class AbsDriverBarPresenter extends IPresenter<IDriverBarView> {
    private static final String TAG = "AbsDriverBarPresenter";
    /**
     * Set from the component's args.type; within this class only driverBarCollapse reads it.
     */
    public int pageId;
    /**
     * Passed straight to setVisible in onAdd, so true makes the bar visible, matching what a
     * collapse event does.
     */
    boolean barCollapsed = false;
    /**
     * Set in onRemove and checked by the delayed tip runnable, which can still fire after removal.
     */
    boolean destroyed;
    /**
     * Captured in onAdd and cleared once the tip is shown, so later collapses stop scheduling it.
     */
    boolean contactTipsNeeded;

    public AbsDriverBarPresenter(Context context) {
        super(context);
        // 热补丁占位代码，不会执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Deprecated
    public abstract void call();

    /**
     * @deprecated IM入口
     */
    @Deprecated
    public abstract void iMessage();

    public abstract void clickDriverIcon();

    public abstract void clickServerType();

    /**
     * bind reads this to configure the view.
     */
    public IDriverBarView.DriverBarType getDriverBarViewType() {
        return IDriverBarView.DriverBarType.COMMON;
    }

    /**
     * Subclasses return true to have onStatusChange show the contact tip after the bar is
     * collapsed.
     */
    public boolean isContactTipsNeedShown() {
        return false;
    }

    @Override
    protected void onAdd(Bundle savedInstanceState) {
        super.onAdd(savedInstanceState);
        contactTipsNeeded = isContactTipsNeedShown();
        mView.setVisible(barCollapsed);
        subscribe("driver_bar_event_hide_im", hideListener);
        subscribe("driver_bar_event_hide_call", hideListener);
        subscribe("event_collapse", collapseListener);
        subscribe("event_expand", expandListener);
    }

    @Override
    protected void onRemove() {
        super.onRemove();
        // Set before touching the view so that any pending tip runnable sees it and does nothing.
        destroyed = true;
        mView.expand();
        unsubscribe("driver_bar_event_hide_im", hideListener);
        unsubscribe("driver_bar_event_hide_call", hideListener);
        unsubscribe("event_collapse", collapseListener);
        unsubscribe("event_expand", expandListener);
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public void setBarCollapseStatus(boolean barCollapsed) {
        this.barCollapsed = barCollapsed;
    }

    /**
     * 构建driver数据
     */
    public abstract DriverInfo buildDriverData();

    /**
     * Final, so every subclass's data reaches the view the same way, through buildDriverData.
     */
    protected final void setDriverData() {
        DriverInfo driverInfo = buildDriverData();
        mView.setDriverInfo(driverInfo);
    }

    /**
     * True only for pageId 1015 or 1020. For example, pageId 1020 gives true and 1000 gives false.
     */
    protected boolean driverBarCollapse() {
        boolean collapse = false;
        switch (pageId) {
            case 1015:
            case 1020:
                collapse = true;
                break;
            default:
                break;
        }
        return collapse;
    }

    /**
     * True expands the view at once. False does nothing unless a contact tip is still pending.
     */
    public void onStatusChange(boolean expand) {
        if (expand) {
            mView.expand();
        } else if (contactTipsNeeded) {
            // 延迟弹起联系司机提示语
            UiThreadHandler.postOnceDelayed(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void run() {
                    // Runs 1100 ms later. It is skipped if the presenter was removed, or the view
                    // is expanded or still animating. The flag is cleared only when the tip is
                    // actually shown, so a skipped run lets the next collapse try again.
                    if (!destroyed && !mView.isExpanded() && !mView.isAnimating()) {
                        contactTipsNeeded = false;
                        mView.setTitle(ResourcesHelper.getString(mContext,
                                R.string.oc_driver_bar_popup_contact_text));
                    }
                }
            }, 1100L);
        }
    }

    @Deprecated
    public IMEntranceLayout getIMEntranceView() {
        return mView.getIMEntranceView();
    }

    /**
     * A page collapse makes the bar visible. When animate is true, the change waits for the
     * page_collapse_or_expand_duration_mills resource. eventData must be a non-null Boolean, since
     * it is unboxed in the if.
     */
    private EventBus2.EventListener2 collapseListener = new EventBus2.EventListener2() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onEvent(String event, Object eventData) {
            handleCollapse(event, (Boolean) eventData);
        }

        public void handleCollapse(String event, Boolean animate) {
            Logger2.log(TAG, "collapse");
            if (animate) {
                int delayed = mContext.getResources().getInteger(
                        R.integer.page_collapse_or_expand_duration_mills);
                mView.setVisibleDelayed(true, delayed);
            } else {
                mView.setVisible(true);
            }
        }
    };

    /**
     * Mirrors collapseListener: a page expand hides the bar, with the same delay and the same
     * non-null Boolean requirement.
     */
    private EventBus2.EventListener2 expandListener = new EventBus2.EventListener2() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onEvent(String event, Object eventData) {
            handleExpand(event, (Boolean) eventData);
        }

        public void handleExpand(String event, Boolean animate) {
            Logger2.log(TAG, "expand");
            if (animate) {
                int delayed = mContext.getResources().getInteger(
                        R.integer.page_collapse_or_expand_duration_mills);
                mView.setVisibleDelayed(false, delayed);
            } else {
                mView.setVisible(false);
            }
        }
    };

    /**
     * 隐藏IM和电话入口的事件监听器
     */
    EventBus2.EventListener2<EventBus2.EventData> hideListener
            = new EventBus2.EventListener2<EventBus2.EventData>() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onEvent(String event, EventBus2.EventData eventData) {
            // One listener serves both hide events, told apart by event name; the event data plays
            // no part.
            handleHide(event, eventData);
        }

        public void handleHide(String event, EventBus2.EventData eventData) {
            switch (event) {
                case "driver_bar_event_hide_call": {
                    // Posted through UiThreadHandler so the view is changed on the UI thread
                    // whichever thread publishes the event.
                    UiThreadHandler.post(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e) {
                                }
                            }
                        }

                        @Override
                        public void run() {
                            // GONE also removes the entrance from layout, so it takes no space in
                            // the bar.
                            mView.setCallViewVisible(View.GONE);
                        }
                    });
                    break;
                }

                case "driver_bar_event_hide_im": {
                    UiThreadHandler.post(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e) {
                                }
                            }
                        }

                        @Override
                        public void run() {
                            mView.setIMVisible(View.GONE);
                        }
                    });
                    break;
                }
            }
        }

    };
}
