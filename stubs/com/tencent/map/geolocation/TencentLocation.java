/*
 * Stand-in for Tencent's location SDK TencentLocation (com.tencent.map.geolocation; a device
 * location service, not rebuilt): one fix. The stand-in manager makes them from a setting (see
 * TencentLocationManager).
 */
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;
    int ERROR_NETWORK = 1;
    int ERROR_UNKNOWN = 404;

    String getProvider();

    double getLatitude();

    double getLongitude();

    double getAltitude();

    float getAccuracy();

    float getBearing();

    float getSpeed();

    long getTime();

    long getElapsedRealtime();

    int getCoordinateType();

    String getName();

    String getAddress();

    String getCity();
}
