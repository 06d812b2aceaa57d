/*
 * Reduces either route reply type to points, distance and eta through one private constructor;
 * routeId, msg and the passenger traffic list are dropped. All values are fixed at construction.
 */
package com.didi.map.google.model;

import com.didi.map.google.BizUtil;
import com.didi.map.google.proto.DiffGeoPoints;
import com.didi.map.google.proto.DriverOrderRouteRes;
import com.didi.map.google.proto.MapPassengeOrderRouteRes;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * 订单路线结果（司机端或乘客端）：点串、长度和用时
 */
public class OrderRouteRes {

    private final List<LatLng> routePoints;
    private final int distance;
    private final int eta;

    /**
     * res must be non-null, since it is dereferenced directly.
     */
    public OrderRouteRes(DriverOrderRouteRes res) {
        this(res.routePoints, res.distance, res.eta);
    }

    public OrderRouteRes(MapPassengeOrderRouteRes res) {
        this(res.routePoints, res.distance, res.eta);
    }

    private OrderRouteRes(DiffGeoPoints points, Integer distance, Integer eta) {
        // Null points give null, not an empty list, unlike passing null into BizUtil.
        this.routePoints = points == null ? null : BizUtil.getLatLngListFromDiffGeoPoints(points);
        // An absent field becomes 0; for example, a null distance makes getDistanceInfo return
        // "0".
        this.distance = distance == null ? 0 : distance;
        this.eta = eta == null ? 0 : eta;
    }

    public List<LatLng> getRoutePoints() {
        return routePoints;
    }

    /** 路线长度（米）的字符串 */
    public String getDistanceInfo() {
        return String.valueOf(distance);
    }

    /** 预计用时（分钟） */
    public int getTime() {
        return eta;
    }
}
