package com.didichuxing.bigdata.dp.locsdk;

/**
 * Receives what DIDILocationManager finds for a registered module: each fix, each failed pass and
 * the status changes of the providers ("gps", "wifi", "cell").
 */
public interface DIDILocationListener {

    void onLocationChanged(DIDILocation location);

    void onLocationError(int errNo, ErrInfo errInfo);

    void onStatusUpdate(String name, int status, String desc);
}
