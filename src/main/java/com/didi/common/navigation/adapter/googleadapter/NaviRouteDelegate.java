/*
 * Wraps a Google-side NaviRoute as the common INaviRouteDelegate. Only route points, distance and
 * time come from the wrapped route, converted where needed; every other accessor returns a fixed
 * null, zero, false or empty value. A null route yields null points, distance "0" and time 0.
 */
package com.didi.common.navigation.adapter.googleadapter;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LineOptions;
import com.didi.common.navigation.adapter.googleadapter.converter.GoogleAdapter;
import com.didi.common.navigation.data.INaviRouteDelegate;
import com.didi.common.navigation.data.WayPoint;
import com.didi.map.google.model.NaviRoute;

import java.util.List;

public class NaviRouteDelegate implements INaviRouteDelegate {

    private NaviRoute naviRoute;

    public NaviRouteDelegate(NaviRoute naviRoute) {
        this.naviRoute = naviRoute;
    }

    @Override
    public List<LatLng> getRoutePoints() {
        // Points are converted from Google to common LatLngs on every call.
        return naviRoute == null ? null : GoogleAdapter.
                convertToCommonLatlngList(naviRoute.getRoutePoints());
    }

    @Override
    public List<String> getRoadNames() {
        return null;
    }

    @Override
    public String getDistanceInfo() {
        // Distance is given as text through String.valueOf; a null route gives "0" rather than
        // null.
        return naviRoute == null ? "0" : String.valueOf(naviRoute.getDistanceInfo());
    }

    @Override
    public int getTime() {
        return naviRoute == null ? 0 : naviRoute.getTime();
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
    public LineOptions.MultiColorLineInfo[] getLineColorInfos() {
        // An empty array rather than null, so callers can iterate it without a null check.
        return new LineOptions.MultiColorLineInfo[0];
    }

    @Override
    public String getRouteId() {
        return null;
    }
}
