/*
 * One latitude/longitude pair from the reply, parsed by Gson, and its conversion to the map
 * library's LatLng.
 */
package com.didi.sdk.map.walknavi.didiwalkline.entity;

import com.didi.common.map.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WalkLinePoint implements Serializable {

    @SerializedName("lat")
    public double lat;
    @SerializedName("lng")
    public double lng;

    /**
     * Builds a new LatLng on every call, with latitude passed first.
     */
    public LatLng convertToCommomLatlng() {
        LatLng latlng = new LatLng(lat, lng);
        return latlng;
    }

    @Override
    public String toString() {
        return "WalkLinePoint{" +
                "lat=" + lat +
                ", lng=" + lng +
                '}';
    }
}
