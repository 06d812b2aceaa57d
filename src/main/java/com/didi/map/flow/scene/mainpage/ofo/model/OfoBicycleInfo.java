/*
 * Holds one bicycle's map-marker data; two instances are equal when their bicycleNo strings match,
 * which includes the case where both are null.
 */
package com.didi.map.flow.scene.mainpage.ofo.model;

import android.text.TextUtils;

import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;

public class OfoBicycleInfo {

    public String name;
    public String bicycleNo;
    public String tag;
    public LatLng latLng;
    public BitmapDescriptor bitmapDescriptor;

    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof OfoBicycleInfo
                && TextUtils.equals(this.bicycleNo, ((OfoBicycleInfo) o).bicycleNo);
    }


}
