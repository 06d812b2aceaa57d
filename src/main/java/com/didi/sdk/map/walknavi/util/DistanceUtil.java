/*
 * Computes the great-circle distance in meters between two LatLng points with the haversine
 * formula on a sphere of radius 6371 km, returning 0 when either point is null.
 */
package com.didi.sdk.map.walknavi.util;

import com.didi.common.map.model.LatLng;

public class DistanceUtil {
    private DistanceUtil() {

    }

    public static double distanceBetween(LatLng latLng1, LatLng latLng2) {
        if (latLng1 == null || latLng2 == null) {
            return 0.0;
        }

        final double r = 6371.0;

        // lat1 and lon1 hold the coordinate differences, while lat2 and lon2 hold the two
        // latitudes; points one degree of latitude apart give about 111195 m.
        double lat1 = toRadians(latLng2.latitude - latLng1.latitude);
        double lon1 = toRadians(latLng2.longitude - latLng1.longitude);
        double lat2 = toRadians(latLng1.latitude);
        double lon2 = toRadians(latLng2.latitude);
        double a = (Math.sin(lat1 / 2) * Math.sin(lat1 / 2)) + (Math.sin(lon1 / 2) * Math.sin(lon1 / 2) * Math.cos(lat2) * Math.cos(lon2));
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return r * c * 1000;
    }

    private static double toRadians(double d) {
        return (d * Math.PI) / 180;
    }
}
