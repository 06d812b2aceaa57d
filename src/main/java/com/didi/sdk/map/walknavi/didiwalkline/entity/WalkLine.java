/*
 * Holds one route from the service reply, parsed by Gson, and derives the values WalkLineDelegate
 * passes on: formatted distance, raw time text, endpoints, the full point list and per-segment
 * distances. Points are converted to LatLng on each call, so the point getters return new objects
 * every time.
 */
package com.didi.sdk.map.walknavi.didiwalkline.entity;

import com.didi.common.map.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class WalkLine implements Serializable {

    //线路id
    @SerializedName("route_id")
    public String routeId;


    /**
     * 总距离（米）
     */
    @SerializedName("distance_all")
    public String distanceInfo;

    /**
     * 总时间
     */
    @SerializedName("time_all")
    public String time;

    /**
     * 路线点
     */
    @SerializedName("points")
    public ArrayList<WalkLinePoint> points;


    /**
     * 子段路线详情
     */
    @SerializedName("routes_info")
    public ArrayList<WalkLineSegment> subRouteInfos;

    public String getDistanceInfo() {
        // Appends the metre character to the raw distance_all text; for example "850" becomes
        // "850米".
        return distanceInfo + "米";
    }

    public String getTime() {
        return time;
    }

    public String getRouteId() {
        return routeId;
    }

    /**
     * The start is returned only when there are at least two points and the first is non-null, so
     * a one-point route gives null.
     */
    public LatLng getRouteStartPoint() {
        LatLng pointLatLng = null;

        if(points != null){
            if(points.size() >= 2){
                if(points.get(0) != null){
                    pointLatLng = points.get(0).convertToCommomLatlng();
                }
            }
        }

        return pointLatLng;
    }

    /**
     * Same rule as the start: there must be two or more points and a non-null last entry,
     * otherwise null.
     */
    public LatLng getRouteDestPoint() {
        LatLng pointLatLng = null;

        if(points != null){
            if(points.size() >= 2){
                if(points.get(points.size() - 1) != null){
                    pointLatLng = points.get(points.size() - 1).convertToCommomLatlng();
                }
            }
        }

        return pointLatLng;
    }

    /**
     * Never returns null: a missing points array gives an empty list, and null entries are
     * dropped, so the result can be shorter than points.
     */
    public ArrayList<LatLng> getRoutePoints() {
        ArrayList<LatLng> routePoints = new ArrayList<LatLng>();
        if (points != null) {
            for (WalkLinePoint point : points) {
                if (point != null) {
                    routePoints.add(point.convertToCommomLatlng());
                }
            }
        }
        return routePoints;
    }

    /**
     * Road names are not parsed from the reply, so this always returns null.
     */
    public ArrayList<String> getRoadNames() {
        return null;
    }

    public ArrayList<WalkLineSegment> getSubRouteInfos() {
        return subRouteInfos;
    }

    public int getSegmentSize(){
        return subRouteInfos != null ? subRouteInfos.size() : 0;
    }

    public int getSegmentDistance(int index){
        int segmentDistance = 0;
        // Guards the index at both ends. With three segments, indexes 0 to 2 return their
        // distance, while -1 or 3 return 0, as does a missing routes_info array.
        if(index >= 0 && subRouteInfos != null && subRouteInfos.size() - 1 >= index){
            segmentDistance = subRouteInfos.get(index).getSegmentDistance();
        }
        return segmentDistance;
    }

    @Override
    public String toString() {
        return "WalkLine{" +
                "routeId='" + routeId + '\'' +
                ", distanceAll='" + distanceInfo + '\'' +
                ", timeAll='" + time + '\'' +
                ", points=" + points +
                ", subRoutInfos=" + subRouteInfos +
                '}';
    }
}
