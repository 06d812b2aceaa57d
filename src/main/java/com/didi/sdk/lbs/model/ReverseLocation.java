/*
 * Wraps a reverse-geocoding response: an error code, a city id and name, a geofence and an array
 * of ReverseAddress candidates, each reachable through a plain getter and setter.
 */
package com.didi.sdk.lbs.model;

import com.didi.hotpatch.Hack;

import java.io.Serializable;

public class ReverseLocation implements Serializable {

    /**
     * The fixed version id lets serialized instances be read back after compatible class changes,
     * and changing it makes earlier streams fail to deserialize.
     */
    private static final long   serialVersionUID = 1L;

    private int                 errno;

    /**
     * 城市 ID
     */
    private int                 cityid;

    /**
     * 城市名称
     */
    private String              city;

    private GeoFence            geofence;

    /**
     * This is null until set or mapped and may be empty, so callers must check both cases before
     * reading result[0].
     */
    private ReverseAddress[]    result;

    public ReverseLocation() {
        // Hotpatch hook: keeps a reference to Hack without ever running it
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Returns the stored array itself, so changing its elements alters this object's state.
     */
    public ReverseAddress[] getResult() {
        return result;
    }

    public void setResult(ReverseAddress[] result) {
        this.result = result;
    }

    public GeoFence getGeofence() {
        return geofence;
    }

    public void setGeofence(GeoFence geofence) {
        this.geofence = geofence;
    }
}
