/*
 * Final, mutable public-field record of one location fix with its motion, accuracy and source
 * data.
 */
package com.didi.sdk.map.mappoiselect.model;

/** 定位信息 */
public final class Location {
    public double latitude;
    public double longtitude;
    public int coordinateType;
    // 海拔
    public double altitude;
    public float speed;
    public float bearing;
    public float accuracy;
    public long time;
    public String provider;
}
