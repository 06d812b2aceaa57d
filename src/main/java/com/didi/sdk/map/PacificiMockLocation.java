/*
 * Wraps a real DIDILocation and passes through all its readings except position and coordinate
 * type. Latitude and longitude come from static mock values shared by every instance, and fall
 * back to fixed defaults while a value is 0. The coordinate type is always 0.
 */
package com.didi.sdk.map;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

public class PacificiMockLocation extends DIDILocation {

    private DIDILocation realLocation;
    /**
     * These statics are read on every getter call, so changes apply at once to existing instances;
     * 0 means unset.
     */
    private static double mockLatitude = 0, mockLongitude = 0;

    /**
     * Sets the mock position for every instance, existing ones included.
     */
    public static void modifyMockLatLng(double latitude, double longitude) {
        mockLatitude = latitude;
        mockLongitude = longitude;
    }

    /**
     * Returns both values to 0, so the getters report the defaults again.
     */
    public static void restore(){
        mockLatitude =0;
        mockLongitude =0 ;
    }

    public PacificiMockLocation(DIDILocation realLocation) {
        this.realLocation = realLocation;
    }

    @Override
    public String getProvider() {
        return realLocation.getProvider();
    }

    @Override
    public double getLatitude() {
        // A mock latitude of exactly 0 cannot be reported, since 0 selects the default.
        return mockLatitude == 0? 37.712224 : mockLatitude;
    }

    @Override
    public double getLongitude() {
        return mockLongitude == 0? -122.448994: mockLongitude;
    }

    @Override
    public double getAltitude() {
        return realLocation.getAltitude();
    }

    @Override
    public float getAccuracy() {
        return realLocation.getAccuracy();
    }

    @Override
    public float getBearing() {
        return realLocation.getBearing();
    }

    @Override
    public float getSpeed() {
        return realLocation.getSpeed();
    }

    @Override
    public long getTime() {
        return realLocation.getTime();
    }

    @Override
    public long getElapsedRealtime() {
        return realLocation.getElapsedRealtime();
    }

    @Override
    public int getCoordinateType() {
        return 0;
    }
}
