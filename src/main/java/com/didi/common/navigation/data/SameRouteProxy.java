/*
 * Forwards start, destination and way point updates to a delegate built by SctxDelegateFactory
 * from a Map, and rebuilds that delegate when the map reports a vendor change. Each update method
 * does nothing while the delegate is null, which is the case after the factory throws.
 */
package com.didi.common.navigation.data;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.model.LatLng;
import com.didi.common.navigation.SctxDelegateFactory;
import com.didi.common.navigation.internal.navi.ISameRouteProxyDelegate;

import java.util.List;

public class SameRouteProxy {
    private ISameRouteProxyDelegate delegate;

    /**
     * An exception from the factory leaves delegate null instead of leaving this method.
     */
    private void createDelegate(Map map) {
        try {
            delegate = SctxDelegateFactory.create(map);
        } catch (Exception e) {
            delegate = null;
        }
    }

    public SameRouteProxy(final Map map) {
        createDelegate(map);
        if (map!=null) {
            // The listener rebuilds from the same Map and replaces delegate, so a reference taken
            // from getDelegate can go stale after a vendor switch.
            map.addOnMapVendorChangeListener(new Map.OnMapVendorChangeListener(){
                @Override
                public void onMapVendorChange(MapVendor mapVendor) {
                    createDelegate(map);
                }
            });
        }
    }

    public ISameRouteProxyDelegate getDelegate() {
        return delegate;
    }

    public void updateStartPoint(GpsLocation location) {
        if (delegate!=null) delegate.updateStartPoint(location);
    }

    public void updateDestinationPoint(LatLng point) {
        if (delegate!=null) delegate.updateDestinationPoint(point);
    }

    public void updatePassWayPoints(List<LatLng> wayPoints) {
        if (delegate!=null) delegate.updatePassWayPoints(wayPoints);
    }
}
