/*
 * One sub-route of a walk, with its name, distance and points as Gson reads them from routes_info.
 * WalkLine.getSegmentDistance reads the distance from here.
 */
package com.didi.sdk.map.walknavi.didiwalkline.entity;

import com.didi.common.map.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class WalkLineSegment implements Serializable {

    /**
     * Starts as an empty string, so a segment whose name is never set reads as empty rather than
     * null.
     */
    @SerializedName("route_name")
    public String segmentName = "";

    @SerializedName("distance")
    public int segmentDistance;

    @SerializedName("points")
    public ArrayList<WalkLinePoint> segmentRoutePoints;

    public String getSegmentName() {
        return segmentName;
    }

    public int getSegmentDistance() {
        return segmentDistance;
    }

    public ArrayList<LatLng> getSegmentRoutePoints() {
        // Same as WalkLine.getRoutePoints: never null, null entries dropped, and new LatLng
        // objects on each call.
        ArrayList<LatLng> routePoints = new ArrayList<LatLng>();
        if (segmentRoutePoints != null) {
            for (WalkLinePoint point : segmentRoutePoints) {
                if (point != null) {
                    routePoints.add(point.convertToCommomLatlng());
                }
            }
        }
        return routePoints;
    }

    @Override
    public String toString() {
        return "WalkLineSegment{" +
                "segmentRouteName='" + segmentName + '\'' +
                ", segmentRouteDistance=" + segmentDistance +
                ", segmentRoutePoints=" + segmentRoutePoints +
                '}';
    }
}
