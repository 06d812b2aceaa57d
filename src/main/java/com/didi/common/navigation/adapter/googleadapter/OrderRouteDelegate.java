/*
 * Adapts an OrderRouteRes from the Google map model to the common INaviRouteDelegate route
 * interface. Only route points, distance text and travel time are read from the wrapped result.
 * The remaining queries return fixed null, zero, false or empty values. Route points pass through
 * GoogleAdapter, which builds a new common LatLng list on each call.
 */
package com.didi.common.navigation.adapter.googleadapter;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LineOptions;
import com.didi.common.navigation.adapter.googleadapter.converter.GoogleAdapter;
import com.didi.common.navigation.data.INaviRouteDelegate;
import com.didi.common.navigation.data.WayPoint;
import com.didi.hotpatch.Hack;
import com.didi.map.google.model.OrderRouteRes;

import java.util.List;

public class OrderRouteDelegate implements INaviRouteDelegate {

    /**
     * May be null; each accessor that reads it checks for null and falls back to null or 0.
     */
    private OrderRouteRes orderRouteRes;

    public OrderRouteDelegate(OrderRouteRes or) {
        orderRouteRes = or;
        // Hotpatch hook, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public List<LatLng> getRoutePoints() {
        // A null result or a null point list both yield null; otherwise each Google LatLng becomes
        // a common LatLng in a fresh list.
        return orderRouteRes == null ? null : GoogleAdapter.convertToCommonLatlngList(orderRouteRes
                .getRoutePoints());
    }

    @Override
    public List<String> getRoadNames() {
        return null;
    }

    @Override
    public String getDistanceInfo() {
        return orderRouteRes == null ? null : orderRouteRes.getDistanceInfo();
    }

    @Override
    public int getTime() {
        // 0 stands for no time when there is no result.
        return orderRouteRes == null ? 0 : orderRouteRes.getTime();
    }

    @Override
    public List<WayPoint> getWayPoints() {
        return null;
    }

    @Override
    public int getSegmentSize() {
        return 0;
    }

    @Override
    public int getSegmentDistance(int index) {
        return 0;
    }

    @Override
    public boolean hasFeeSegment() {
        return false;
    }

    @Override
    public LatLng getRouteStartPoint() {
        return null;
    }

    @Override
    public LatLng getRouteDestPoint() {
        return null;
    }

    @Override
    public boolean isRouteTypePersonal() {
        return false;
    }

    @Override
    public String getRouteRecommendMsg() {
        return null;
    }

    @Override
    public String getRouteId() {
        return null;
    }

    @Override
    public LineOptions.MultiColorLineInfo[] getLineColorInfos() {
        // A zero-length array rather than null, so callers can loop over it without a null check.
        return new LineOptions.MultiColorLineInfo[0];
    }

}
