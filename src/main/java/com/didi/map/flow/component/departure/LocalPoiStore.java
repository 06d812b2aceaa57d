/*
 * Process-wide cache of one city id and its reference point, written only when a location lies
 * near that point.
 */
package com.didi.map.flow.component.departure;

import com.didi.common.map.model.LatLng;
import com.didi.map.flow.utils.MapUtil;

public class LocalPoiStore {
    public static LatLng cityLoc;
    public static int cityId = -1;

    public LocalPoiStore() {
    }

    /**
     * Example: a distance of 120 stores the values; 450, or a cityid of 0, is ignored.
     */
    public static void updateLocalPoi(int cityid, LatLng loc, LatLng cityLoc) {
        if(loc != null && cityid > 0 && cityLoc != null && MapUtil.getLocDistance(loc, cityLoc) < 300.0D) {
            LocalPoiStore.cityLoc = cityLoc;
            cityId = cityid;
        }

    }
}
