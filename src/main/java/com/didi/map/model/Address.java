/*
 * Mutable holder for a start or end address whose public fields are set and read directly;
 * isHistory is the only field with a getter.
 */
package com.didi.map.model;

/**
 * 地图流程里的地址（起点、终点）
 */
public class Address {
    public String uid;
    public String displayName;
    public String address;
    public String fullName;
    /**
     * The coordinates are in the system named by cotype and are not converted here.
     */
    public double latitude;
    public double longitude;
    public String srcTag;
    /** 1 为推荐点 */
    public int isRecommendTag;
    /** 坐标系 */
    public int cotype;
    public double weight;
    public int cityId;
    public String cityName;
    public String language;
    /** 特殊地点（机场等）的信息 */
    public String airportStr;
    public String searchId;
    public int[] geofence;
    /** 1 为历史地址 */
    public int isHistory;

    public int getIsHistory() {
        return isHistory;
    }
}
