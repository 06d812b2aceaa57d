/*
 * Holds the departure pin's coordinates, city id, POI time, user-set flag and reverse-geocoded
 * coordinates in one lazily created process-wide instance. Callers reach it through getInstance();
 * clear() swaps in a fresh object, so references taken earlier keep their old values.
 */
package com.didi.map.flow.component.departure;

import com.didi.common.map.model.LatLng;
import com.sdk.poibase.L;

public class DepartureDB {

    private LatLng pinLatlng;
    /**
     * -1 until a city is set, and again after clear().
     */
    private int cityId = -1;
    private long poiTime = 0;
    private boolean isUserSet = false;
    private LatLng rgeoLatlng;

    private static DepartureDB instance;

    /**
     * Synchronized so concurrent first calls create a single instance; the field accessors are not
     * synchronized.
     */
    public static synchronized DepartureDB getInstance() {
        if (instance == null) {
            instance = new DepartureDB();
        }
        return instance;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public long getPoiTime() {
        return poiTime;
    }

    public void setPoiTime(long poiTime) {
        this.poiTime = poiTime;
    }

    public boolean getIsUserSet() {
        return isUserSet;
    }

    public void setIsUserSet(boolean isUserSet) {
        this.isUserSet = isUserSet;
    }

    public LatLng getRgeoLatlng() {
        return rgeoLatlng;
    }

    public void setRgeoLatlng(LatLng rgeoLatlng) {
        this.rgeoLatlng = rgeoLatlng;
    }

    public LatLng getPinLatlng() {
        return pinLatlng;
    }

    public void setPinLatlng(LatLng pinLatlng) {
        this.pinLatlng = pinLatlng;
    }


    /**
     * Shares the class lock with getInstance().
     */
    public synchronized static void clear() {
        L.i("jdoe", "clear");
        instance = new DepartureDB();
    }
}
