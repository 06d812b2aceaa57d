/*
 * Stand-in for Tencent's location SDK TencentLocationListener: told each fix (error 0) or why
 * there is none, and changes of the cell, wifi and gps sources' status.
 */
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    String CELL = "cell";
    String WIFI = "wifi";
    String GPS = "gps";
    int STATUS_DISABLED = 0;
    int STATUS_ENABLED = 1;
    int STATUS_DENIED = 2;
    int STATUS_GPS_AVAILABLE = 3;
    int STATUS_GPS_UNAVAILABLE = 4;

    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
