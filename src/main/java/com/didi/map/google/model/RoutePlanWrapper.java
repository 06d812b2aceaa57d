/*
 * Reads a route-plan reply on demand: each getter consults the stored RoutePlanRes, so a null
 * reply or field gives null points, "0" distance and 0 time.
 */
package com.didi.map.google.model;

import com.didi.map.google.BizUtil;
import com.didi.map.google.proto.RoutePlanRes;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * 乘客端算路结果，取第一条（推荐）路线；结果为空时没有点
 */
public class RoutePlanWrapper {

    private final RoutePlanRes res;

    public RoutePlanWrapper(RoutePlanRes res) {
        this.res = res;
    }

    public List<LatLng> getRoutePoints() {
        if (res == null || res.routeGeos == null || res.routeGeos.isEmpty()) {
            return null;
        }
        // Decodes again on every call instead of caching; only routeGeos index 0 is used, and any
        // further routes are ignored.
        return BizUtil.getLatLngListFromDiffGeoPoints(res.routeGeos.get(0));
    }

    /** 路线长度（米）的字符串 */
    public String getDistanceInfo() {
        return String.valueOf(res == null || res.distance == null ? 0 : res.distance);
    }

    /** 预计用时（分钟） */
    public int getTime() {
        return res == null || res.eta == null ? 0 : res.eta;
    }
}
