/*
 * Abstract contract with three methods, which update a destination LatLng, a start GpsLocation and
 * a list of pass-way LatLng points, and a constructor that does nothing at runtime.
 */
package com.didi.common.navigation.internal.navi;

import com.didi.common.map.model.LatLng;
import com.didi.common.navigation.data.GpsLocation;
import com.didi.hotpatch.Hack;

import java.util.List;

public abstract class ISameRouteProxyDelegate {
    public ISameRouteProxyDelegate() {
        // Hotpatch class reference; never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public abstract void updateDestinationPoint(LatLng pEndPoint);

    public abstract void updateStartPoint(GpsLocation pBenginPoint);

    public abstract void updatePassWayPoints(List<LatLng> pPassWayPoints);
}
