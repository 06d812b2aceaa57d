/*
 * Drives the departure pin on the home map and connects it to the surrounding form. When the
 * presenter is added it attaches the view to the host fragment. While the page is shown and home
 * is active, it listens on the event bus for start-page address picks, transfers, reset, refresh,
 * show and hide, and also for app foreground or background and login success. Subscribing happens
 * in onPageShow and onBackHome, and the listeners are removed in onPageHide, onLeaveHome and
 * onRemove. Drag and address results arrive through DepartureAddressChangedListener, which calls
 * the subclass hooks and, unless doNotAutoHandleWithForm is true, republishes them as form events.
 */
package com.didi.onecar.component.departure.presenter;

import android.content.Context;
import android.os.Bundle;

import com.didi.common.map.model.LatLng;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.store.LoginListeners;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.departure.view.DepartureView;
import com.didi.onecar.util.EventTracker;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.app.ActivityLifecycleManager;
import com.didi.sdk.map.mapbusiness.departure.DepartureController;
import com.didi.sdk.map.mapbusiness.departure.model.DepartureAddress;
import com.didi.sdk.util.UiThreadHandler;

public abstract class DeparturePresenter extends IPresenter<DepartureView> {
    private final String tag = DeparturePresenter.class.getSimpleName();

    public DeparturePresenter(Context context) {
        super(context);
    }

    /**
     * Does nothing when no view has been set yet.
     */
    public void initMapCovers() {
        if (mView != null) {
            mView.showMapCovers();
        }
    }

    @Override
    protected void onAdd(Bundle bundle) {
        super.onAdd(bundle);
        // mView is used without a check here, so the view must already be set, as the component's
        // init does, before the presenter is added.
        mView.attachFragment(getHost());
    }

    @Override
    protected void onRemove() {
        super.onRemove();
        // The view is removed before unsubscribing, and the listeners are dropped as well so no
        // later event reaches a removed view.
        mView.removeView();
        unsubscribeEvents();
    }

    @Override
    protected void onLeaveHome() {
        super.onLeaveHome();
        // Leaving home drops every subscription; onBackHome restores them.
        unsubscribeEvents();
    }

    @Override
    protected void onBackHome(Bundle bundle) {
        super.onBackHome(bundle);
        subscribeEvents();
    }

    @Override
    protected void onPageShow() {
        // Pairs with onPageHide, so events are handled only while the page is visible.
        subscribeEvents();
    }

    @Override
    protected void onPageHide() {
        unsubscribeEvents();
    }

    /**
     * 设置出发地
     */
    protected void doSelFromStartPage(Address address) {
        // A null address is ignored.
        if (address != null) {
            // The address is recorded as the search selection and the pin is marked as dragged
            // before its position is set.
            DepartureController.setHasDragged(true);
            DepartureController.setSearchSelAddr(address, null);
            // If a controller is already running, the pin moves at once without animation;
            // otherwise the point is stored as the initial position.
            if (DepartureController.isExistStartedController()) {
                mView.moveToLatLng(new LatLng(address.latitude, address.longitude), false);
            } else {
                DepartureController.setInitLatLng(new LatLng(address.latitude, address.longitude));
            }
        }
    }

    /**
     * When true, start-page address picks are ignored and drag and load results are not
     * republished as form events.
     */
    protected abstract boolean doNotAutoHandleWithForm();

    /**
     * The selection is handled in a Runnable posted to the UI thread, so the form check runs when
     * that Runnable runs, not when the event arrives.
     */
    private EventBus2.EventListener2<Address> addressListener =
            new EventBus2.EventListener2<Address>() {
                @Override
                public void onEvent(String eventName, Address data) {
                    onSelFromStartPage(eventName, data);
                }
                public void onSelFromStartPage(String eventName, final Address address) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 父Form自己处理时不自动处理
                            if (doNotAutoHandleWithForm()) {
                                return;
                            }
                            doSelFromStartPage(address);
                        }
                    });
                }
            };

    /**
     * Forwards to onTransferToConfirm and ignores the event name and data.
     */
    private EventBus2.EventListener2<EventBus2.EventData> confirmListener =
            new EventBus2.EventListener2<EventBus2.EventData>() {
                @Override
                public void onEvent(String eventName, EventBus2.EventData data) {
                    handleTransferToConfirm(eventName, data);
                }

                public void handleTransferToConfirm(String eventName, EventBus2.EventData data) {
                    onTransferToConfirm();
                }
            };

    protected abstract void onTransferToConfirm();

    /**
     * Forwards to onTransferToEntrance and ignores the event name and data.
     */
    private EventBus2.EventListener2<EventBus2.EventData> entranceListener =
            new EventBus2.EventListener2<EventBus2.EventData>() {
                @Override
                public void onEvent(String eventName, EventBus2.EventData data) {
                    handleTransferToEntrance(eventName, data);
                }
                public void handleTransferToEntrance(String eventName, EventBus2.EventData data) {
                    onTransferToEntrance();
                }
            };

    protected abstract void onTransferToEntrance();

    /**
     * A reset only sets the dragged flag; the view is not touched.
     */
    private EventBus2.EventListener2<EventBus2.EventData> resetListener =
            new EventBus2.EventListener2<EventBus2.EventData>() {
                @Override
                public void onEvent(String eventName, EventBus2.EventData data) {
                    handleResetClick(eventName, data);
                }
                public void handleResetClick(String eventName, EventBus2.EventData data) {
                    DepartureController.setHasDragged(true);
                }
            };

    /**
     * Moves the pin to the given point with animation, on whichever thread delivers the event,
     * since nothing is posted here.
     */
    private EventBus2.EventListener2<LatLng> refreshListener =
            new EventBus2.EventListener2<LatLng>() {
                @Override
                public void onEvent(String eventName, LatLng data) {
                    handleRefreshDeparture(eventName, data);
                }
                public void handleRefreshDeparture(String eventName, LatLng data) {
                    mView.moveToLatLng(data, true);
                }
            };

    /**
     * Forwards to the subclass's showDeparture.
     */
    private EventBus2.EventListener2<EventBus2.EventData> showListener =
            new EventBus2.EventListener2<EventBus2.EventData>() {
                @Override
                public void onEvent(String eventName, EventBus2.EventData data) {
                    handleShowDeparture(eventName, data);
                }

                public void handleShowDeparture(String eventName, EventBus2.EventData data) {
                    showDeparture();
                }
            };

    /**
     * Forwards to the subclass's hideDeparture.
     */
    private EventBus2.EventListener2<EventBus2.EventData> hideListener =
            new EventBus2.EventListener2<EventBus2.EventData>() {
                @Override
                public void onEvent(String eventName, EventBus2.EventData data) {
                    handleHideDeparture(eventName, data);
                }

                public void handleHideDeparture(String eventName, EventBus2.EventData data) {
                    hideDeparture();
                }
            };

    /**
     * State values other than foreground and background are ignored.
     */
    private ActivityLifecycleManager.AppStateListener appStateListener =
            new ActivityLifecycleManager.AppStateListener() {
                @Override
                public void onStateChanged(int state) {
                    // 1: 前台, 0: 后台
                    if (state == ActivityLifecycleManager.STATE_FOREGROUND) {
                        mView.onAppForeground();
                    } else if (state == ActivityLifecycleManager.STATE_BACKGROUND) {
                        mView.onAppBackground();
                    }
                }
            };

    /**
     * Success is posted to the UI thread before the view is told; failure does nothing.
     */
    private LoginListeners.LoginListener loginListener = new LoginListeners.LoginListener() {
        @Override
        public void onSucc() {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    mView.onLoginSuccess();
                }
            });
        }

        @Override
        public void onFail() {}
    };

    /**
     * The event names here must match those in unsubscribeEvents exactly, or a listener stays
     * registered.
     */
    private void subscribeEvents() {
        subscribe("event_sel_from_start_page", addressListener);
        subscribe("event_home_transfer_to_confirm", confirmListener);
        subscribe("event_home_transfer_to_entrance", entranceListener);
        subscribe("event_home_reset_click", resetListener);
        subscribe("event_home_refresh_departure", refreshListener);
        subscribe("event_home_show_departure", showListener);
        subscribe("event_home_hide_departure", hideListener);
        // These two registrations go to a singleton and a static facade, and the listeners are
        // inner objects that reference this presenter, so they are removed alongside the bus
        // listeners.
        ActivityLifecycleManager.getInstance().addAppStateListener(appStateListener);
        LoginFacade.addLoginListener(loginListener);
    }

    private void unsubscribeEvents() {
        unsubscribe("event_sel_from_start_page", addressListener);
        unsubscribe("event_home_transfer_to_confirm", confirmListener);
        unsubscribe("event_home_transfer_to_entrance", entranceListener);
        unsubscribe("event_home_reset_click", resetListener);
        unsubscribe("event_home_refresh_departure", refreshListener);
        unsubscribe("event_home_show_departure", showListener);
        unsubscribe("event_home_hide_departure", hideListener);
        ActivityLifecycleManager.getInstance().removeAppStateListener(appStateListener);
        LoginFacade.removeLoginListener(loginListener);
    }

    /**
     * Each call returns a new listener bound to this presenter.
     */
    public DepartureAddressChangedListener getNewDepartureAddrChangedListener() {
        return new DepartureAddressChangedListener();
    }

    /**
     * Each callback first runs the matching subclass hook, then publishes the form event unless
     * doNotAutoHandleWithForm is true.
     */
    public class DepartureAddressChangedListener implements DepartureController.OnDepartureAddressChangedListener {
        /**
         * Package-private, so code outside this package gets instances through
         * getNewDepartureAddrChangedListener.
         */
        DepartureAddressChangedListener() {
        }

        @Override
        public void onStartDragging() {
            DeparturePresenter.this.onStartDragging();
            // A drag start is also tracked as a "map_drag_start" event.
            EventTracker.trackEvent("map_drag_start");
            if (!doNotAutoHandleWithForm()) {
                doPublish("event_to_form_departure_start_drag");
            }
        }

        @Override
        public void onDepartureLoading() {
            DeparturePresenter.this.onDepartureLoading();
            if (!doNotAutoHandleWithForm()) {
                doPublish("event_to_form_departure_loading");
            }
        }

        @Override
        public void onDepartureAddressChanged(DepartureAddress address) {
            DeparturePresenter.this.onDepartureAddressChanged(address);
            if (!doNotAutoHandleWithForm()) {
                // Only the success event carries a payload, the resolved address; the other form
                // events are published without data.
                doPublish("event_to_form_departure_load_success", address);
            }
        }

        @Override
        public void onFetchAddressFailed(int reason) {
            // The failure reason code is dropped and is not passed to the hook or the form.
            DeparturePresenter.this.onFetchAddressFailed();
            if (!doNotAutoHandleWithForm()) {
                doPublish("event_to_form_departure_load_failed");
            }
        }

        /**
         * City changes call no hook and publish no event.
         */
        @Override
        public void onDepartureCityChanged(DepartureAddress address) {
        }
    }

    /**
     * Each of the following four hooks runs before any form event is published for the same
     * callback.
     */
    protected abstract void onStartDragging();

    protected abstract void onDepartureLoading();

    protected abstract void onDepartureAddressChanged(DepartureAddress address);

    protected abstract void onFetchAddressFailed();

    /**
     * Called when the show event arrives on the bus.
     */
    protected abstract void showDeparture();

    protected abstract void hideDeparture();
}
