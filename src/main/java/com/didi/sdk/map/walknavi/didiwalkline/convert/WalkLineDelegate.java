/*
 * Adapts a WalkLine from the service reply to INaviRouteDelegate so it can back a NaviRoute. Each
 * getter forwards to the wrapped line and substitutes a default (null, an empty string or zero)
 * when the line is null. Way points, fees, the personal-route flag, the recommendation message and
 * line colours have no source in WalkLine and are fixed values.
 */
package com.didi.sdk.map.walknavi.didiwalkline.convert;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LineOptions;
import com.didi.common.navigation.data.INaviRouteDelegate;
import com.didi.common.navigation.data.WayPoint;
import com.didi.sdk.map.walknavi.didiwalkline.entity.WalkLine;

import java.util.List;

public class WalkLineDelegate implements INaviRouteDelegate {

    /**
     * Read on every call, never cached; it may be null.
     */
    private WalkLine walkLine;
    public WalkLineDelegate(WalkLine walkLine){
        this.walkLine = walkLine;
    }

    @Override
    public List<LatLng> getRoutePoints() {
        return walkLine == null ? null : walkLine.getRoutePoints();
    }

    @Override
    public List<String> getRoadNames() {
        return walkLine == null ? null : walkLine.getRoadNames();
    }

    @Override
    public String getDistanceInfo() {
        // Passes WalkLine's formatted text through unchanged, so it already ends with the metre
        // character.
        return walkLine == null ? "" : walkLine.getDistanceInfo();
    }

    @Override
    public int getTime() {
        // time arrives as a string. Non-numeric text becomes 0 instead of throwing, and so does
        // null, because Integer.valueOf(null) also raises NumberFormatException. For example,
        // "300" gives 300 and "5.5" gives 0.
        try {
            return walkLine == null ? 0 : Integer.valueOf(walkLine.getTime());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public List<WayPoint> getWayPoints() {
        return null;
    }

    @Override
    public int getSegmentSize() {
        return walkLine == null ? 0 : walkLine.getSegmentSize();
    }

    @Override
    public int getSegmentDistance(int i) {
        // Out-of-range indexes are handled by WalkLine.getSegmentDistance, which returns 0 for
        // them.
        return walkLine == null ? 0 : walkLine.getSegmentDistance(i);
    }

    @Override
    public boolean hasFeeSegment() {
        return false;
    }

    @Override
    public LatLng getRouteStartPoint() {
        return walkLine == null ? null : walkLine.getRouteStartPoint();
    }

    @Override
    public LatLng getRouteDestPoint() {
        return walkLine == null ? null : walkLine.getRouteDestPoint();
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
        return new LineOptions.MultiColorLineInfo[0];
    }

    @Override
    public String getRouteId() {
        return walkLine == null ? "" : walkLine.getRouteId();
    }
}
