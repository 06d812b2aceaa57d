package com.didi.sdk.map.mapbusiness.carsliding.model;

import com.didi.common.map.model.Marker;

/**
 * A car drawn by a render: the driver and its marker on the map.
 */
public class RenderResult {

    private final Driver driver;
    private final Marker marker;

    public RenderResult(Driver driver, Marker marker) {
        this.driver = driver;
        this.marker = marker;
    }

    public Driver getDriver() {
        return driver;
    }

    public Marker getMarkerWrapper() {
        return marker;
    }
}
