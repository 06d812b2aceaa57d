/*
 * Frames the home map around the device location and points delivered in ResetMapDeparture events.
 * refreshBestView centers on the last known location, or on a fixed coordinate with a minimum zoom
 * when none is known. It then records needsRefresh, locks the model, calls registerDrivers and
 * publishes after 200 ms. The slidingListener built in onAdd takes the delivered points, subject
 * to a whole-degree check, and publishes them after 500 ms. defaultListener re-centers at zoom 15
 * on its first event or when a refresh is pending and expand is false. Leaving and returning home
 * drop and restore these subscriptions.
 */
package com.garmetro.guarana.component.reset.presenter.impl.car;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.didi.common.map.model.LatLng;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.util.DisplayUtil;
import com.didi.onecar.util.Logger2;
import com.didi.sdk.util.UiThreadHandler;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.garmetro.guarana.component.reset.model.ResetMapDeparture;
import com.garmetro.guarana.component.reset.presenter.impl.GuaCommonResetMapPresenter;

public class GuaHomeResetMapPresenter extends GuaCommonResetMapPresenter {
    /**
     * Set by the first non-empty slidingListener event and by defaultListener. Until it is set,
     * defaultListener always re-centers.
     */
    private boolean isInit = false;

    public GuaHomeResetMapPresenter(Context context) {
        super(context);
    }

    @Override
    protected void onAdd(Bundle bundle) {
        // Replaces the inherited slidingListener field before super.onAdd runs, so any use of the
        // field during the parent's setup sees this version.
        slidingListener = new EventBus2.EventListener2<ResetMapDeparture>() {
            @Override
            public void onEvent(String key, final ResetMapDeparture nearDrivers) {
                handleNearDrivers(key, nearDrivers);
            }

            public void handleNearDrivers(String key, final ResetMapDeparture nearDrivers) {
                Logger2.e("ldx", "GuaHomeResetMapPresenter .. nearDrivers " + nearDrivers);
                if (nearDrivers == null || nearDrivers.includes == null) {
                    return;
                } else if (nearDrivers.includes.size() > 0) {
                    // 首次记录整数经纬度；之后若经纬度都跨越整数度且 needsRefresh 为真，则不刷新
                    isInit = true;
                    LatLng latLng = nearDrivers.includes.get(0);
                    // Zero in both curLat and curLng is treated as unset. Example: a first point
                    // (12.3, 45.6) stores 12 and 45. A later point (13.1, 46.2) floors to 13 and
                    // 46, so both differ, and with needsRefresh true the event is dropped.
                    if (curLat == 0 && curLng == 0) {
                        curLat = (int) Math.floor(latLng.latitude);
                        curLng = (int) Math.floor(latLng.longitude);
                    } else if (curLng != (int) Math.floor(latLng.longitude) && curLat != (int) Math.floor(latLng.latitude)
                            && mModel.needsRefresh) {
                        return;
                    }
                    if (mModel.includedPoints.size() > 0) {
                        mModel.includedPoints.clear();
                    }

                    // The listener drops itself before the delayed update, so no further event of
                    // this key reaches it until it is subscribed again.
                    if (isReSubscribe()) {
                        unsubscribe("event_best_view_nears_drivers",  this);
                    }

                    // The includedPoints cleared above stay empty until this runs 500 ms later.
                    UiThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mModel != null && nearDrivers != null) {
                                mModel.includedPoints.addAll(nearDrivers.includes);
                                // 下发想要要取的视野中心点
                                mModel.zoomCenter = centerLatLng();
                                // 设置进行缩放时的边距。
                                mModel.paddingLeft = mModel.paddingRight = DisplayUtil.dpToPxSize(mContext, 40.0F);
                            }

                            doPublishBestView();
                        }}, 500L);
                }
            }
        };
        super.onAdd(bundle);

        subscribe("event_sliding_call_back_best_view", defaultListener);
    }

    @Override
    protected void onRemove() {
        super.onRemove();
        unsubscribe("event_sliding_call_back_best_view", defaultListener);
    }

    @Override
    protected boolean isReSubscribe() {
        return true;
    }

    @Override
    protected void onLeaveHome() {
        super.onLeaveHome();
        // Both the best-view listener and the panel listener are dropped while away, and
        // onBackHome restores the same pair.
        unRegisterBestViewListener();
        unsubscribe("event_sliding_call_back_best_view", defaultListener);
    }

    @Override
    protected void onBackHome(Bundle bundle) {
        super.onBackHome(bundle);
        registerBestViewListener();
        subscribe("event_sliding_call_back_best_view", defaultListener);
    }

    @Override
    protected void refreshBestView(boolean needsRefresh) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        mModel.zoomCenter = null;
        mModel.elementGroupIds.clear();
        mModel.includedPoints.clear();
        mModel.minZoom = 0.0F;

        // Only a call with false shrinks the top padding. It subtracts 50 dp from the current
        // value each time, so repeated calls keep shrinking it.
        if (mModel.padding != null && !needsRefresh) {
            mModel.padding.top -= DisplayUtil.dpToPxSize(mContext, 50.0F);
        }

        DIDILocation location = DIDILocationManager.getInstance(mContext).getLastKnownLocation();
        Logger2.e("ldx", "width " + metrics.widthPixels + "\n\r" +
                "height " + metrics.heightPixels + "\n\r" +
                "density "+ metrics.density + "\n\r" +
                "densityDpi "+ metrics.densityDpi + "\n\r" +
                "location "+ location);
        // 获取最近一次位置
        if (location != null) {
            mModel.zoomCenter = new LatLng(location.getLatitude(), location.getLongitude());
        } else {
            // 划定某一个坐标配合使用 mModel.minZoom
            mModel.zoomCenter = new LatLng(-23.58349, -46.68823);
            mModel.minZoom = 4.0F;
        }
        // Read later by slidingListener and defaultListener, and cleared by defaultListener's next
        // event.
        mModel.needsRefresh = needsRefresh;
        mModel.isLocked = true;

        registerDrivers();

        // Published 200 ms later, after registerDrivers has been called.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doPublishBestView();
            }
        }, 200L);
    }

    EventBus2.EventListener2<Boolean> defaultListener = new EventBus2.EventListener2<Boolean>() {
        @Override
        public void onEvent(String key, Boolean expand) {
            handleDefault(key, expand);
        }

        public void handleDefault(String key, Boolean expand) {
            Logger2.e("ldx", "default ......... " + expand.booleanValue() + " location : " + mModel.needsRefresh + " isInit " + isInit);
            // Parsed as (needsRefresh && !expand) || !isInit. The first event always re-centers.
            // Because needsRefresh is cleared below either way, once isInit is set at most one
            // re-center follows each refreshBestView(true).
            if (mModel.needsRefresh && !expand || !isInit) {
                isInit = true;
                mModel.zoomCenter = centerLatLng();
                mModel.minZoom = 15.0F;
                doPublishBestView();
            }
            mModel.needsRefresh = false;
        }

    };
}
