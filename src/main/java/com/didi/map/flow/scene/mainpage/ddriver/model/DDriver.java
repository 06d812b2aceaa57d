/*
 * Holds one driver's id, position and map icon; two drivers are equal when their ids match, and
 * two null ids also count as a match.
 */
package com.didi.map.flow.scene.mainpage.ddriver.model;

import android.text.TextUtils;

import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;

public class DDriver {
    public String id;
    public LatLng latLng;
    public BitmapDescriptor icon;

    @Override
    public boolean equals(Object o) {
        return null != o && o instanceof DDriver && TextUtils.equals(((DDriver) o).id, id);
    }
}
