package com.didi.one.login.location;

/**
 * <p>Title: GeoInfo</p>
 * <p>Description: a classs, store some coordinates info</p>
 */
public class GeoInfo {

    /**
     * Plain coordinate holder; lat and lng stay 0.0 until assigned.
     */
    public double lat;

    public double lng;

    public GeoInfo() {

    }
}
