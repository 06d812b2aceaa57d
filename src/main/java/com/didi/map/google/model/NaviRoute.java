/*
 * Wraps a driver route reply. The points are decoded once at construction through BizUtil.
 * Distance and time are read from the reply on each call, and a null reply or field gives 0.
 */
package com.didi.map.google.model;

import com.didi.map.google.BizUtil;
import com.didi.map.google.proto.DriverOrderRouteRes;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * 司机端订单路线结果；结果为 null 时没有点
 */
public class NaviRoute {

    private final DriverOrderRouteRes response;
    private final List<LatLng> routePoints;

    public NaviRoute(DriverOrderRouteRes response) {
        this.response = response;
        // A null reply leaves routePoints null rather than empty, so callers must null-check
        // getRoutePoints.
        this.routePoints = response == null ? null : BizUtil.getLatLngListFromDiffGeoPoints(response.routePoints);
    }

    public List<LatLng> getRoutePoints() {
        return routePoints;
    }

    /** 路线长度（米） */
    public int getDistanceInfo() {
        return response == null || response.distance == null ? 0 : response.distance;
    }

    /** 预计用时（分钟） */
    public int getTime() {
        return response == null || response.eta == null ? 0 : response.eta;
    }
}
