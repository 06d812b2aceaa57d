/*
 * Bundles the map and the Android context that MyLocation.create hands to MyLocationMarker2, which
 * reads both public fields.
 */
package com.didi.map.flow.component.mylocation;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.hotpatch.Hack;

public class LocationParam {
    public Map map;
    public Context context;

    public LocationParam(final Map map, final Context context) {
        this.map = map;
        this.context = context;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
