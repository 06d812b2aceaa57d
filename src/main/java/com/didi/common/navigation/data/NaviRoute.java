/*
 * Wraps an INaviRouteDelegate and forwards each getter to it. With a null delegate, object results
 * are null and numeric results are 0, so no getter throws for that reason.
 */
package com.didi.common.navigation.data;

import com.didi.common.map.model.LatLng;

import java.util.List;

/**
 * 与厂商无关的路线，每个取值交给厂商的 INaviRouteDelegate
 */
public class NaviRoute {

    /**
     * May be null; every getter checks it before forwarding.
     */
    private final INaviRouteDelegate delegate;

    public NaviRoute(INaviRouteDelegate delegate) {
        this.delegate = delegate;
    }

    public List<LatLng> getRoutePoints() {
        return delegate == null ? null : delegate.getRoutePoints();
    }

    /** 路线长度（米）的字符串 */
    public String getDistanceInfo() {
        return delegate == null ? null : delegate.getDistanceInfo();
    }

    public int getTime() {
        return delegate == null ? 0 : delegate.getTime();
    }

    public int getSegmentSize() {
        return delegate == null ? 0 : delegate.getSegmentSize();
    }

    /**
     * The index is passed on unchecked; with a null delegate any index gives 0.
     */
    public int getSegmentDistance(int index) {
        return delegate == null ? 0 : delegate.getSegmentDistance(index);
    }

    public LatLng getRouteStartPoint() {
        return delegate == null ? null : delegate.getRouteStartPoint();
    }

    public LatLng getRouteDestPoint() {
        return delegate == null ? null : delegate.getRouteDestPoint();
    }
}
