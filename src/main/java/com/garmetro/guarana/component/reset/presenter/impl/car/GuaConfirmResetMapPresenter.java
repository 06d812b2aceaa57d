/*
 * Chooses the map framing for a two-page confirm flow. Two bus events switch confirmStatus between
 * the first and second page, and start or end address changes trigger a re-frame 200 ms later. All
 * paths go through refreshBestView, which fills mModel from FormStore addresses and the last known
 * device location and then publishes it. On the second page the framing is computed once and then
 * held by secondPageReady. onMapMoveFinish reports camera moves only while that held view is in
 * place.
 */
package com.garmetro.guarana.component.reset.presenter.impl.car;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.common.map.model.LatLng;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.data.home.FormStore;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.util.UiThreadHandler;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.garmetro.guarana.component.reset.presenter.impl.GuaCommonResetMapPresenter;

public class GuaConfirmResetMapPresenter extends GuaCommonResetMapPresenter {
    private enum ConfirmStatus {
        CONFIRM_FIRST_PAGE,
        CONFIRM_SECOND_PAGE
    }

    /**
     * Starts on the first page, and only stateListener changes it.
     */
    private ConfirmStatus confirmStatus = ConfirmStatus.CONFIRM_FIRST_PAGE;

    /**
     * True once the second page has built its view. While it is true, refreshBestView skips
     * recomputing, so address and state events do not move the camera. It is cleared by onRemove,
     * by a return to the first page, or by refreshBestView(true) on the second page.
     */
    private boolean secondPageReady = false;
    // 此时当前正在进行视野调整
    private boolean isRefreshing = false;


    public GuaConfirmResetMapPresenter(Context context) {
        super(context);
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
        // Reset so a presenter that is added again recomputes its second-page view.
        secondPageReady = false;
    }


    private void subscribeEvents() {
        subscribe("form_start_address_change", addressChangeListener);
        subscribe("form_end_address_change", addressChangeListener);
        subscribe("state_estimate_confirm", stateListener);
        subscribe("state_departure_confirm", stateListener);
    }

    private void unsubscribeEvents() {
        unsubscribe("form_start_address_change", addressChangeListener);
        unsubscribe("form_end_address_change", addressChangeListener);
        unsubscribe("state_estimate_confirm", stateListener);
        unsubscribe("state_departure_confirm", stateListener);
    }

    private EventBus2.EventListener2<Address> addressChangeListener = new EventBus2.EventListener2<Address>() {
        @Override
        public void onEvent(String key, Address value) {
            handleAddressChange(key, value);
        }

        // Key and address are ignored because refreshBestView reads the latest addresses from
        // FormStore itself.
        public void handleAddressChange(String key, final Address address) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshBestView(false);
                }
            }, 200L);
        }
    };

    private EventBus2.EventListener2<EventBus2.EventData> stateListener = new EventBus2.EventListener2<EventBus2.EventData>() {
        @Override
        public void onEvent(String key, EventBus2.EventData value) {
            handleState(key, value);
        }

        public void handleState(String key, EventBus2.EventData value) {
            // Entering the first page subscribes again to the start-address listener that the
            // second page drops. On the second page only end-address changes reach
            // refreshBestView.
            if (TextUtils.equals(key, "state_estimate_confirm")) {
                confirmStatus = ConfirmStatus.CONFIRM_FIRST_PAGE;
                secondPageReady = false;
                subscribe("form_start_address_change", addressChangeListener);
            } else if (TextUtils.equals(key, "state_departure_confirm")) {
                confirmStatus = ConfirmStatus.CONFIRM_SECOND_PAGE;
                unsubscribe("form_start_address_change", addressChangeListener);
            }
            // Always called with false. On the second page a view is therefore computed only while
            // secondPageReady is false, for example on first entry.
            refreshBestView(false);
        }

    };

    @Override
    public void onMapMoveFinish() {
        super.onMapMoveFinish();
        // isRefreshing keeps the flag of the last refreshBestView call. After a call with true,
        // moves are not reported until a call with false.
        if (confirmStatus == ConfirmStatus.CONFIRM_SECOND_PAGE && secondPageReady) {
            if (isRefreshing) return;
            doPublish("reset_map_view_move_finish");
        }
    }

    @Override
    protected void refreshBestView(boolean refreshDepature) {
        isRefreshing = refreshDepature;
        // A true flag on the second page forces recomputation by clearing secondPageReady.
        if (refreshDepature && confirmStatus == ConfirmStatus.CONFIRM_SECOND_PAGE) {
            secondPageReady = false;
        }
        // 不是第二确认页面就更新， 或者第二确认页面还未准备好
        if (confirmStatus != ConfirmStatus.CONFIRM_SECOND_PAGE || !secondPageReady) {
            // The zoom center and point lists are reset on every pass so framing from earlier
            // passes does not leak in.
            mModel.useZoomCenter = false;
            mModel.zoomCenter = null;
            mModel.elementGroupIds.clear();
            mModel.includedPoints.clear();
            Address start = FormStore.getInstance().getFromAddress2();
            if (start != null) {
                // 第二确认页，视野中心为当前用户位置或起点
                if (confirmStatus == ConfirmStatus.CONFIRM_SECOND_PAGE) {
                    DIDILocation location = DIDILocationManager.getInstance(mContext).getLastKnownLocation();
                    // On this page only the device location, if known, goes into the framed
                    // points. The start address serves only as the fallback center.
                    if (location != null) mModel.includedPoints.add(new LatLng(location.getLatitude(), location.getLongitude()));

                    // 更改视野中心
                    if (refreshDepature && location != null) {
                        mModel.zoomCenter = new LatLng(location.getLatitude(), location.getLongitude());
                        doPublish("event_second_confirm_page_location");
                    } else {
                        // 使用起点代替
                        mModel.zoomCenter = new LatLng(start.getLatitude(), start.getLongitude());
                    }
                    mModel.useZoomCenter = true;
                    // 第2确认页准备好使用这份 best view
                    secondPageReady = true;
                } else {
                    // 第一确认页中点为起终点连线的中点
                    DIDILocation location = DIDILocationManager.getInstance(mContext).getLastKnownLocation();
                    if (location != null) mModel.includedPoints.add(new LatLng(location.getLatitude(), location.getLongitude()));

                    // On the first page the device location (if known) and the start are both
                    // included. The end point and the midpoint center are added below.
                    mModel.includedPoints.add(new LatLng(start.getLatitude(), start.getLongitude()));

                }
            }

            // Example: a start at (10.0, 20.0) and an end at (10.2, 20.4) give a zoomCenter of
            // (10.1, 20.2). If either address is missing, zoomCenter stays null.
            if (confirmStatus == ConfirmStatus.CONFIRM_FIRST_PAGE) {
                Address strategyAddress = FormStore.getInstance().getToAddress2();
                if (start != null && strategyAddress != null) {
                    mModel.includedPoints.add(new LatLng(strategyAddress.getLatitude(), strategyAddress.getLongitude()));
                    mModel.zoomCenter = new LatLng((start.getLatitude() + strategyAddress.getLatitude()) / 2, (start.getLongitude() + strategyAddress.getLongitude()) / 2);
                }
            }

            // When the start address is missing, no points are included. On the second page
            // secondPageReady then stays false, so the next call tries again.
            doPublishBestView();
        }
    }
}
