/*
 * Computes the initial great-circle bearing from one point to another, which the route passenger
 * uses to rotate the car.
 */
package com.didi.map.google;

import com.google.android.gms.maps.model.LatLng;

/**
 * Google 地图上的几何计算
 */
public class GoogleMapUtils {

    private GoogleMapUtils() {
    }

    /**
     * 从 from 到 to 的初始方位角（度），0 为正北，顺时针 [0, 360)
     */
    public static float bearingBetweenLatLngs(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        double bearing = Math.toDegrees(Math.atan2(y, x));
        // atan2 returns (-180, 180]; adding 360 and taking the remainder maps, for example, -90
        // (west) to 270.
        return (float) ((bearing + 360) % 360);
    }
}
