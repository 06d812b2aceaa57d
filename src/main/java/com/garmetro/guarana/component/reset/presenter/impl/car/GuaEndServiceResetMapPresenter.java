/*
 * Frames the map around the current order's start and end plus any route points received. It also
 * shifts the bottom padding as the bottom panel collapses or expands. Three bus subscriptions,
 * held between onAdd and onRemove, drive it. A route event stores routePoints and re-frames when
 * its order id matches. A reset event replaces the padding and reloads the collapsed flag from
 * shared preferences. A collapse event adjusts the padding relative to that flag. Each of them
 * edits the shared mModel.
 */
package com.garmetro.guarana.component.reset.presenter.impl.car;

import android.content.Context;
import android.os.Bundle;

import com.didi.common.map.model.LatLng;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.base.SharedPrefsHelper;
import com.didi.onecar.component.lockscreen.camera.CameraOptions;
import com.didi.onecar.data.order.OrderManager;
import com.didi.onecar.util.DisplayUtil;
import com.didi.onecar.util.Logger2;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.travel.psnger.model.response.CarOrder;
import com.garmetro.guarana.biz.CarOrderHelper;
import com.garmetro.guarana.component.reset.presenter.impl.GuaCommonResetMapPresenter;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class GuaEndServiceResetMapPresenter extends GuaCommonResetMapPresenter {
    /**
     * Panel state that setCollapseOrExpand compares against, so each ±90 dp change is applied once
     * per transition.
     */
    private boolean collapsed = false;
    /**
     * Last route received, stored even when the order id does not match. It is null until the
     * first route event and is kept across refreshes.
     */
    private LatLng[] routePoints;

    public GuaEndServiceResetMapPresenter(Context context) {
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
    }

    private EventBus2.EventListener2<Bundle> routeListener = new EventBus2.EventListener2<Bundle>() {
        @Override
        public void onEvent(String key, Bundle bundle) {
            handleRoute(key, bundle);
        }

        public void handleRoute(String key, Bundle bundle) {
            if (bundle != null) {
                String orderId = bundle.getString("extra_string_order_id");
                routePoints = (LatLng[])bundle.getParcelableArray("extra_latlng_array_route");
                // Uses endsWith, so the bundle id only has to end with the current order id.
                if (!TextUtil.isEmpty(orderId) && orderId.endsWith(OrderManager.getCurrentOrderId())) {
                    refreshBestView(true);
                }
            }
        }
    };

    private EventBus2.EventListener2<CameraOptions.Padding2> resetListener = new EventBus2.EventListener2<CameraOptions.Padding2>() {
        @Override
        public void onEvent(String key, CameraOptions.Padding2 padding) {
            handlePadding(key, padding);
        }

        public void handlePadding(String key, CameraOptions.Padding2 padding) {
            if (padding != null) {
                // The padding is replaced outright, then collapsed is reloaded from preferences so
                // later toggles compare against the stored state.
                setPadding(padding);
                collapsed = SharedPrefsHelper.isBottomBarCollapsed(mContext);
                Logger2.e("ldx", "Touch change " + collapsed);
            }
        }
    };

    private void subscribeEvents() {
        subscribe("event_on_receive_driver_route", routeListener);
        subscribe("event_reset_map", resetListener);
        subscribe("event_end_reset_google", collapseListener);
    }

    private void unsubscribeEvents() {
        unsubscribe("event_on_receive_driver_route", routeListener);
        unsubscribe("event_reset_map", resetListener);
        unsubscribe("event_end_reset_google", collapseListener);
    }

    EventBus2.EventListener2<Boolean> collapseListener = new EventBus2.EventListener2<Boolean>() {
        @Override
        public void onEvent(String key, Boolean collapseOrExpand) {
            handleCollapse(key, collapseOrExpand);
        }

        public void handleCollapse(String key, Boolean collapseOrExpand) {
            setCollapseOrExpand(collapseOrExpand);
        }
    };

    @Override
    public void setCollapseOrExpand(boolean collapseOrExpand) {
        Logger2.e("ldx", "isCollapseOrExpand " + collapsed + " collapseOrExpand " + collapseOrExpand);
        // XOR ignores calls that repeat the current state, so the relative change is never applied
        // twice. Example at density 3 (90 dp = 270 px): a bottom of 300 becomes 30 on collapse and
        // 300 again on expand.
        if (collapsed ^ collapseOrExpand) {
            collapsed = collapseOrExpand;
            if (mModel.padding != null) {
                if (collapsed) {
                    mModel.padding.bottom -= DisplayUtil.dpToPx(mContext, 90.0F);
                } else {
                    mModel.padding.bottom += DisplayUtil.dpToPx(mContext, 90.0F);
                }
            }

            mModel.skipCameraPadding = true;
            // Collapsing publishes at once, while expanding waits 200 ms.
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doPublish("event_update_google_icon", mModel);
                    doPublishBestView();
                }
            }, collapsed ? 0L : 200L);
        }
    }

    @Override
    protected void refreshBestView(boolean refresh) {
        CarOrder order = CarOrderHelper.getOrder();
        if (order != null) {
            // Clears the skip flag that setCollapseOrExpand turns on, so a full re-frame does not
            // carry it.
            mModel.skipCameraPadding = false;
            mModel.includedPoints.clear();
            mModel.elementGroupIds.clear();
            order = CarOrderHelper.getOrder();
            // Nothing is published unless both addresses exist, though the lists are already
            // cleared.
            if (order != null && order.startAddress != null && order.endAddress != null) {
                List<LatLng> points = new LinkedList<>();
                points.add(new LatLng(order.startAddress.getLatitude(), order.startAddress.getLongitude()));
                if (order.endAddress != null) {
                    points.add(new LatLng(order.endAddress.getLatitude(), order.endAddress.getLongitude()));
                }

                // Route points are appended after the two endpoints so the view covers the whole
                // route.
                if (routePoints != null && routePoints.length > 0) {
                    points.addAll(Arrays.asList(routePoints));
                }

                mModel.includedPoints.addAll(points);
                doPublishBestView();
            }
        }
    }
}
