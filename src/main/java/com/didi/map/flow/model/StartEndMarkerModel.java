/*
 * Describes the two ends of a trip, each as a coordinate, an address name and a drawable resource
 * id for its icon.
 */
package com.didi.map.flow.model;

import android.support.annotation.DrawableRes;

import com.didi.common.map.model.LatLng;
import com.didi.hotpatch.Hack;

public class StartEndMarkerModel {

    public LatLng start;
    public String startAddressName;
    @DrawableRes
    public int startIconResourceId;

    public LatLng end;
    public String endAddressName;
    @DrawableRes
    public int endIconResourceId;

    /**
     * Leaves the coordinates and names null and both icon ids 0, for callers that fill the public
     * fields directly.
     */
    public StartEndMarkerModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Copies all six values as given, without checks, so a null coordinate or a 0 resource id
     * passes through unchanged.
     */
    public StartEndMarkerModel(LatLng start, String startAddressName,
                               @DrawableRes int startIconResourceId,
                               LatLng end, String endAddressName,
                               @DrawableRes int endIconResourceId) {
        this.start = start;
        this.startAddressName = startAddressName;
        this.startIconResourceId = startIconResourceId;
        this.end = end;
        this.endAddressName = endAddressName;
        this.endIconResourceId = endIconResourceId;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
