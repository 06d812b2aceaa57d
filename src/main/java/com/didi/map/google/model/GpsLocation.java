/*
 * Mutable holder for one fix; an unfilled instance reads as position 0,0 with unknown direction
 * and an empty provider.
 */
package com.didi.map.google.model;

/**
 * 一次定位
 */
public class GpsLocation {
    public double latitude = 0;
    public double longitude = 0;
    public double altitude = 0;
    /** 精度（米） */
    public float accuracy = 0;
    /** 方向（度），-1 为未知 */
    public float direction = -1;
    /** 速度（米/秒） */
    public float velocity = 0;
    /** 定位时间（毫秒） */
    public long time = 0;
    public String provider = "";
}
