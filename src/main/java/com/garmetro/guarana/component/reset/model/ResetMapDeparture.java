/*
 * Event payload carrying the points the map view should take in; listeners read the first point's
 * position and copy the whole list into the best-view model.
 */
package com.garmetro.guarana.component.reset.model;

import com.didi.common.map.model.LatLng;
import com.didi.hotpatch.Hack;

import java.util.List;

public class ResetMapDeparture {

    /**
     * When this is null or empty, the nearby-drivers listener ignores the event.
     */
    public List<LatLng> includes;

    public ResetMapDeparture() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public String toString() {
        return "ResetMapDeparture{" +
                "includes=" + includes +
                '}';
    }
}
