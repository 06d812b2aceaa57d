package com.didi.sdk.map.mappoiselect.extra;

import android.content.Context;

import com.didi.common.map.Map;

/**
 * What the departure (pick-up point) selection needs from its host: the map, the business and
 * the user the departure is fetched for.
 */
public interface IDepartureParamModel {

    Context getContext();

    Map getMap();

    int getBizId();

    boolean isPassengerApp();

    /**
     * The map vendor ("gmap", "tmap", ...).
     */
    String getMapSdkType();

    /**
     * The coordinate system of the map ("wgs84", "gcj02").
     */
    String getCoordinateType();

    String getToken();

    String getPhone();

    String getPassengerId();

    /**
     * When the trip starts, ms (0 for now).
     */
    long getDepartureTime();
}
