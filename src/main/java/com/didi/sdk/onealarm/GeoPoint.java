/*
 * A mutable holder for a latitude and longitude as doubles. AudioUploader narrows both to float
 * before sending them with an upload.
 */
package com.didi.sdk.onealarm;

public class GeoPoint {
    private double lat;
    private double lon;

    public GeoPoint(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
