/*
 * Turns the location manager's last known fix into a map LatLng, or returns null when the manager
 * has no fix.
 */
package com.didi.map.flow.utils;

import android.content.Context;

import com.didi.common.map.model.LatLng;
import com.didi.hotpatch.Hack;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;

/**
 * Latlng util
 */
public class LatlngUtil {

    public LatlngUtil() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static LatLng getLastLatLng(Context context) {
        DIDILocation location = DIDILocationManager.getInstance(context).getLastKnownLocation();

        if (location == null) {
            return null;
        }
        // Only latitude and longitude are copied; all other fields of the fix are dropped.
        return new LatLng(location.getLatitude(), location.getLongitude());
    }
}
