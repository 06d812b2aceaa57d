/*
 * Compares coordinates either within a small tolerance or exactly, and computes great-circle
 * distance between two points with the spherical law of cosines.
 */
package com.didi.sdk.map.mapbusiness.departure.util;

import com.didi.common.map.model.LatLng;

/**
 * 根据经纬度坐标计算地面距离
 */
public class LatLngUtil {

    /**
     * Factor of pi/180 that converts degrees to radians.
     */
    private static double DEG_TO_RAD = 0.01745329252;
    /**
     * The distance returned by getDistance is in this radius's unit.
     */
    private static double EARTH_RADIUS = 6.3706935E6;
    

    /**
     * 判断两个经纬度点是否为一个点
     *
     * @param latLng1 第一个点
     * @param latLng2 第二个点
     * @return 是否为一个点
     */
    public static boolean isSameLatLng(LatLng latLng1, LatLng latLng2) {
        return latLng1 != null && latLng2 != null &&
                isSameCoordinate(latLng1.latitude, latLng2.latitude) &&
                isSameCoordinate(latLng1.longitude, latLng2.longitude);
    }

    public static boolean isCompletedSameLatLng(LatLng latLng1, LatLng latLng2) {
        return latLng1 != null && latLng2 != null &&
                latLng1.latitude == latLng2.latitude &&
                latLng1.longitude == latLng2.longitude;
    }

    private static boolean isSameCoordinate(double a, double b) {
        // Each coordinate must differ by at most about 0.00001 degrees, and both must pass for
        // isSameLatLng.
        return Math.abs(a - b) <= 0.00001f;
    }


    /**
     * 计算两个经纬度点的实际距离
     *
     * @param longitude1 第一个点的经度
     * @param latitude1  第一个点的纬度
     * @param longitude2 第二个点的经度
     * @param latitude2  第二个点的纬度
     * @return 实际距离
     */
    public static double getDistance(double longitude1, double latitude1, double longitude2, double latitude2) {
        double x1 = DEG_TO_RAD * longitude1;
        double y1 = DEG_TO_RAD * latitude1;
        double x2 = DEG_TO_RAD * longitude2;
        double y2 = DEG_TO_RAD * latitude2;
        double cos_y1 = Math.cos(y1);
        double cos_y2 = Math.cos(y2);
        double sin_y1 = Math.sin(y1);
        double sin_y2 = Math.sin(y2);
        double cos_x1_x2 = Math.cos(x1 - x2);
        // d2 is the cosine of the central angle. Rounding can push it slightly past ±1, where
        // Math.acos would return NaN, hence the clamping.
        double d2 = sin_y1 * sin_y2 + cos_y1 * cos_y2 * cos_x1_x2;
        if (d2 > 1)
            d2 = 1;
        if (d2 < -1)
            d2 = -1;

        // Arc length equals radius times angle. Example: 1 degree of longitude on the equator
        // gives 0.01745 rad, about 111,190 in radius units.
        return EARTH_RADIUS * Math.acos(d2);
    }




}
