/*
 * Thin wrapper over an ILocation that shows or hides its location marker and returns its marker
 * list as given.
 */
package com.didi.onecar.component.mapline.core;

import com.didi.common.map.model.Marker;
import com.didi.sdk.map.ILocation;

import java.util.ArrayList;

public class MapLocationHelper {

    private ILocation location;

    /**
     * Only way to build one, since the constructor is private.
     */
    public static MapLocationHelper create(ILocation location) {
        return new MapLocationHelper(location);
    }

    private MapLocationHelper(ILocation location) {
        this.location = location;
    }

    public void showLocationMarker() {
        location.setLocationMarkerVisible(true);
    }

    public void hideLocationMarker() {
        location.setLocationMarkerVisible(false);
    }

    public ArrayList<Marker> getLocationMarkers() {
        return location.getMyLocationMarker();
    }
}
