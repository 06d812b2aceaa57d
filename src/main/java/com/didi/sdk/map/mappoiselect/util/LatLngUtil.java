package com.didi.sdk.map.mappoiselect.util;

import com.didi.common.map.model.LatLng;

public class LatLngUtil {

    private static double EARTH_RADIUS = 6370693.5f; // earth radius
    private static double DEG_TO_RAD = 0.01745329252;


    /**
     * 计算两个点是否为同一个坐标
     *
     * @param src    a point
     * @param target another point
     * @return if src equals target return true, otherwise false
     */
    public static boolean isSameLatLng(LatLng src, LatLng target) {
        if (src == null || target == null)
            return false;

        // Tolerant match: each axis may differ by about 0.00001 degrees. In latitude that is
        // roughly 1.1 m, so points a metre apart still match.
        return isSameCoordinate(src.latitude, target.latitude) && isSameCoordinate(src.longitude, target.longitude);
    }

    /**
     * 计算两个点经纬度是否完全一致
     * @param src
     * @param target
     * @return
     */
    public static boolean isCompletedSameLatLng(LatLng src, LatLng target) {
        // Exact match, unlike isSameLatLng.
        return src != null && target != null && src.latitude == target.latitude && src.longitude == target.longitude;
    }

    /**
     * 判断两者间误差是否相等，误差为0.00001
     *
     * @param src
     * @param target
     * @return
     */
    private static boolean isSameCoordinate(double src, double target) {
        return Math.abs(src - target) <= 0.00001f;
    }

    /**
     * 获取两经纬度间距离
     *
     * @param lng1
     * @param lat1
     * @param lng2
     * @param lat2
     * @return 米
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        // Spherical law of cosines. Inputs are in degrees and are converted to radians first.
        // Example: two equator points 1 degree apart give about 6370693.5 × 0.01745 ≈ 111,190 m.
        lng1 *= DEG_TO_RAD;
        lat1 *= DEG_TO_RAD;
        lng2 *= DEG_TO_RAD;
        lat2 *= DEG_TO_RAD;

        double v = Math.sin(lat1) * Math.sin(lat2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.cos(lng2 - lng1);

        // Rounding can push v slightly past ±1 for identical or opposite points, and acos of that
        // would be NaN. Clamping gives 0 or half the circumference instead.
        if (v > 1) {
            v = 1;
        } else if (v < -1) {
            v = -1;
        }

        return EARTH_RADIUS * Math.acos(v);
    }
}
