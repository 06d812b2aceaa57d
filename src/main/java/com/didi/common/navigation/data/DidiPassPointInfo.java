/*
 * Mutable bean for one pass point: coordinates, the order it belongs to and a point type taken
 * from the PASS_POINT constants.
 */
package com.didi.common.navigation.data;

public class DidiPassPointInfo {
    private double lat;
    private double lng;
    public static final int PASS_POINT_GET_ON_TYPE = 0; // 上车
    public static final int PASS_POINT_GET_OFF_TYPE= 1; // 下车
    public static final int PASS_POINT_DRIVER_LOC_TYPE = 2; // 司机定位

    /**
     * Holds one of the PASS_POINT_*_TYPE values; it defaults to 0, the get-on type, and the setter
     * accepts any int without checking the range.
     */
    private int pointType;
    public double getLat() {
        return lat;
    }
    public DidiPassPointInfo(){}
    public void setLat(double lat) {
        this.lat = lat;
    }
    public double getLng() {
        return lng;
    }
    public void setLng(double lng) {
        this.lng = lng;
    }
    /**
     * Order this point belongs to; it stays 0 until set.
     */
    private long orderId;
    public long getOrderId() {
        return orderId;
    }
    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }
    public int getPointType() {
        return pointType;
    }
    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

}
