/*
 * Base for the reset-map presenters: it ties event subscriptions to the presenter's lifecycle and
 * turns nearby-driver events into a published best view. onAdd subscribes to the back-to-home,
 * nearby-drivers and refresh events, and onRemove drops all three. Leaving home drops the
 * nearby-drivers and back-to-home subscriptions, and coming back adds them again. A nearby-drivers
 * event fills mModel's points and zoom, then publishes mModel, while refresh events go to the
 * subclass's refreshBestView. curLat and curLng are static, so every instance shares them.
 */
package com.garmetro.guarana.component.reset.presenter.impl;

import android.content.Context;
import android.os.Bundle;

import com.didi.common.map.model.LatLng;
import com.didi.hotpatch.Hack;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.component.mapbest.presenter.MapBestPresenter;
import com.didi.onecar.data.home.FormStore;
import com.didi.sdk.map.mapbusiness.departure.DepartureLocationStore;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.garmetro.guarana.component.reset.model.ResetMapDeparture;

public abstract class GuaCommonResetMapPresenter extends MapBestPresenter {

    protected static final double MOST_FAR_DISTANCE_NEED_TO_IGNORE = 3000;

    /**
     * Whole-degree latitude and longitude of the first point seen, shared across instances; 0 for
     * both means nothing has been stored yet.
     */
    protected static int curLat = 0;
    protected static int curLng = 0;

    protected EventBus2.EventListener2<ResetMapDeparture> slidingListener = new EventBus2.EventListener2<ResetMapDeparture>() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onEvent(String key, ResetMapDeparture info) {
            handleDeparture(key, info);
        }

        public void handleDeparture(String key, ResetMapDeparture info) {

            final DIDILocation location = DIDILocationManager.getInstance(mContext).getLastKnownLocation();

            // The event is ignored while both addresses are set in the form.
            if (FormStore.getInstance().hasBothAddresses()) {
                return;
            }

            if (info.includes == null || info.includes.size() <= 0) {
                return;
            }
            // Example: a first point of (-23.55, -46.63) floors to (-24, -47), since floor rounds
            // toward negative infinity.
            LatLng latLng = info.includes.get(0);
            int firstLat = (int) Math.floor(latLng.latitude);
            int firstLng = (int) Math.floor(latLng.longitude);
            if (curLat == 0 && curLng == 0) {
                curLat = firstLat;
                curLng = firstLng;
            } else {
                // Once a degree pair is stored, an event is dropped only when both its latitude
                // and longitude degrees differ and the previous best view finished; a change in
                // just one of them still passes.
                if ((curLng != firstLng) && (curLat != firstLat) && mModel.bestViewFinished/*上一次“最优展示统一结束”*/) {
                    return;
                }
            }


            // isReSubscribe returns false in this class, so the listener stays subscribed unless a
            // subclass overrides it.
            if (isReSubscribe()) {
                unsubscribe("event_best_view_nears_drivers", this);
            }
            //先清除 然后重新加入
            if (mModel.includedPoints.size() > 0) {
                // Clearing before adding keeps points from earlier events out of the new view.
                mModel.includedPoints.clear();
            }

            //最优展示数据
            if (location != null) {
                // Without a last known location the list stays empty and the zoom values are left
                // as they were, yet the model is still published below.
                mModel.includedPoints.addAll(info.includes);
                mModel.zoomCenter = centerLatLng();
                mModel.minZoom = 15;
            }

            doPublishBestView();

        }
    };

    public GuaCommonResetMapPresenter(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected void onAdd(Bundle bundle) {
        super.onAdd(bundle);
        subscribeEvents();
    }

    @Override
    protected void onRemove() {
        super.onRemove();
        unsubscribeEvents();
    }

    private void subscribeEvents() {
        subscribeBackToHome();
        registerDrivers();
        registerBestViewListener();
    }

    private void unsubscribeEvents() {
        unsubscribeNearsDrivers();
        unRegisterBestViewListener();
        unsubscribeBackToHome();
    }


    private void subscribeBackToHome() {
        // back_to_home reuses bestViewListener, so returning home triggers the same refresh as the
        // refresh event.
        subscribe("back_to_home", bestViewListener);
    }

    private void unsubscribeBackToHome() {
        unsubscribe("back_to_home", bestViewListener);
    }

    /**
     * 刷新最优展示
     */
    final EventBus2.EventListener2<EventBus2.EventData> bestViewListener = new EventBus2.EventListener2<EventBus2.EventData>() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onEvent(String key, EventBus2.EventData value) {
            handleBestViewRefresh(key, value);
        }

        public void handleBestViewRefresh(String key, EventBus2.EventData value) {
            // Passes the model's current finished flag to the subclass hook.
            refreshMapBestView(mModel.bestViewFinished);
        }
    };

    protected final void unRegisterBestViewListener() {
        unsubscribe("event_best_view_refresh_invoke", bestViewListener);
    }


    private void unsubscribeNearsDrivers() {
        unsubscribe("event_best_view_nears_drivers", slidingListener);
    }

    protected void registerDrivers() {
        subscribe("event_best_view_nears_drivers", slidingListener);
    }

    protected final void registerBestViewListener() {
        subscribe("event_best_view_refresh_invoke", bestViewListener);
    }

    @Override
    protected void onLeaveHome() {
        // The refresh listener stays subscribed after leaving home; only onRemove drops it.
        super.onLeaveHome();
        unsubscribeNearsDrivers();
        unsubscribeBackToHome();
    }

    @Override
    protected void onBackHome(Bundle bundle) {
        super.onBackHome(bundle);
        registerDrivers();
        subscribeBackToHome();
    }


    /**
     * 页面的最优处理
     */
    @Override
    protected final void refreshMapBestView(boolean finished) {
        // Final, so subclasses change this behaviour only by implementing refreshBestView.
        refreshBestView(finished);
    }

    protected abstract void refreshBestView(boolean finished);

    /**
     * 发布最优展示
     */
    protected final void doPublishBestView() {
        doPublish("event_map_reset_optimal_status", mModel);
    }

    /**
     * 是否重新订阅
     */
    protected boolean isReSubscribe() {
        // Subclasses return true to stop receiving nearby-driver events after the first one they
        // handle.
        return false;
    }

    /**
     * 返回中心点的经纬度 可被重写
     */
    protected LatLng centerLatLng() {

        // Starts from the departure point in DepartureLocationStore. The last known device
        // location replaces it when there is no departure point or the previous best view
        // finished; if that location is also null, the departure value is returned unchanged and
        // may be null.
        LatLng centerLatLng = DepartureLocationStore.getInstance().getDepartureLatLng();

        if (centerLatLng == null || mModel.bestViewFinished) {
            DIDILocation location = DIDILocationManager.getInstance(mContext).getLastKnownLocation();
            if (location != null) {
                centerLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            }
        }

        return centerLatLng;
    }
}
