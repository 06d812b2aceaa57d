package com.didi.loc.business.locatepoi;

import com.sdk.poibase.model.poi.ReverseStationsInfo;

/**
 * The answer to a locate-POI request: the departure and pick-up stations around the device, or
 * why there are none (an HTTP status, the server's errno, or -1).
 */
public interface LocatePoiListener {

    void onDepartureStationsSucess(ReverseStationsInfo info);

    void onDepartureStationsErr(int errNo);
}
