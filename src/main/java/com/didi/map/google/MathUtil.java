package com.didi.map.google;

/**
 * 球面计算用的数学函数（角度均为弧度）
 */
class MathUtil {

    private MathUtil() {
    }

    /** 把 x 限制在 [low, high] */
    static double clamp(double x, double low, double high) {
        return x < low ? low : (x > high ? high : x);
    }

    /** 把 n 折回 [min, max) 区间，例如经度折回 [-π, π) */
    static double wrap(double n, double min, double max) {
        return (n >= min && n < max) ? n : (mod(n - min, max - min) + min);
    }

    /** 非负的取模 */
    static double mod(double x, double m) {
        return ((x % m) + m) % m;
    }

    /** 纬度到墨卡托 y */
    static double mercator(double lat) {
        return Math.log(Math.tan(lat * 0.5 + Math.PI / 4));
    }

    /** 墨卡托 y 到纬度 */
    static double inverseMercator(double y) {
        return 2 * Math.atan(Math.exp(y)) - Math.PI / 2;
    }

    /** 半正矢 hav(x) = sin²(x/2) */
    static double hav(double x) {
        double sinHalf = Math.sin(x * 0.5);
        return sinHalf * sinHalf;
    }

    /** 两点（纬度 lat1、lat2，经度差 dLng）之间角距离的半正矢 */
    static double havDistance(double lat1, double lat2, double dLng) {
        return hav(lat1 - lat2) + hav(dLng) * Math.cos(lat1) * Math.cos(lat2);
    }
}
