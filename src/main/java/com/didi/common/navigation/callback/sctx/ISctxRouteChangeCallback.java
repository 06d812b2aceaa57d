package com.didi.common.navigation.callback.sctx;

import com.didi.common.map.model.LatLng;

/**
 * 送驾路线变化（新路线到达）的回调
 */
public interface ISctxRouteChangeCallback {

    /**
     * @param current   司机当前位置（路线起点）
     * @param end       路线终点
     * @param nextPoint 路线上的下一个点
     */
    void onRouteComing(LatLng current, LatLng end, LatLng nextPoint);
}
