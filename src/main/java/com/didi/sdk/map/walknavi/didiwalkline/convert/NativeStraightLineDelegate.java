/*
 * Presents a plain list of points as a navigation route for a straight walking segment. Only the
 * points, the two endpoints and a distance are derived from the list. Time, segments, way points,
 * road names, fees and colours are fixed empty, false or zero values.
 */
package com.didi.sdk.map.walknavi.didiwalkline.convert;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LineOptions;
import com.didi.common.navigation.data.INaviRouteDelegate;
import com.didi.common.navigation.data.WayPoint;
import com.didi.sdk.map.walknavi.util.DistanceUtil;

import java.util.List;

/**
 * 步行直线段的路线数据
 */
public class NativeStraightLineDelegate implements INaviRouteDelegate {

    private List<LatLng> routePoints;

    /**
     * The list is stored as given, not copied, so later changes the caller makes to it show up in
     * every getter.
     */
    public NativeStraightLineDelegate(List<LatLng> routePoints) {
        this.routePoints = routePoints;
    }

    @Override
    public List<LatLng> getRoutePoints() {
        return routePoints == null ? null : routePoints;
    }

    @Override
    public List<String> getRoadNames() {
        return null;
    }

    @Override
    public String getDistanceInfo() {
        String distanceInfo = "";
        if(routePoints != null && routePoints.size() >= 2){

            // Measures only the straight distance from the first point to the last, ignoring any
            // points between, then truncates it toward zero. For example, 12.7 gives "12", while
            // 0.6 truncates to 0 and gives an empty string, as does a null list or a list of fewer
            // than two points.
            double distance = DistanceUtil.distanceBetween(routePoints.get(0), routePoints.get(routePoints.size() - 1));

            int distanceInt = (int) distance;

            distanceInfo = distanceInt <= 0 ? "" : String.valueOf(distanceInt);
        }
        return distanceInfo;
    }

    @Override
    public int getTime() {
        return 0;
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
    public int getSegmentDistance(int i) {
        return 0;
    }

    @Override
    public boolean hasFeeSegment() {
        return false;
    }

    @Override
    public LatLng getRouteStartPoint() {
        // A one-point list has no start here; at least two points are required, the same rule
        // WalkLine uses.
        return this.routePoints != null && this.routePoints.size() >= 2 ? this.routePoints.get(0) : null;
    }

    @Override
    public LatLng getRouteDestPoint() {
        return this.routePoints != null && this.routePoints.size() >= 2 ? this.routePoints.get(this.routePoints.size() - 1) : null;
    }

    @Override
    public boolean isRouteTypePersonal() {
        return false;
    }

    @Override
    public String getRouteRecommendMsg() {
        return "";
    }

    @Override
    public LineOptions.MultiColorLineInfo[] getLineColorInfos() {
        // Returns a new empty array rather than null, so callers can iterate it directly.
        return new LineOptions.MultiColorLineInfo[0];
    }

    @Override
    public String getRouteId() {
        return "";
    }
}
