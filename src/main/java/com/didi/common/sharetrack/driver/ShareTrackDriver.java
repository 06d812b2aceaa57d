/*
 * Gives callers one stable share-track driver object whatever the map vendor. It holds a single
 * IShareTrackDriver, built by reflection from a class chosen by the map's current vendor. A
 * listener on the map rebuilds that implementation each time the vendor changes. Every public
 * method forwards to the held implementation when one exists. Otherwise it does nothing, or
 * returns a fixed default: false, 0, 0f or null. Lifecycle and location methods are synchronized
 * on this wrapper, while most setters and queries are not.
 */
package com.didi.common.sharetrack.driver;

import android.content.Context;
import android.util.Log;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.navigation.DidiNavigation;
import com.didi.common.navigation.callback.NavLogger;
import com.didi.common.navigation.callback.navi.ICalculateDeltaZoomLevelCallback;
import com.didi.common.navigation.callback.navi.ILocationChangedListener;
import com.didi.common.navigation.callback.navi.INavigationCallback;
import com.didi.common.navigation.callback.navi.ISearchOffRouteCallback;
import com.didi.common.navigation.callback.navi.ISearchRouteCallback;
import com.didi.common.navigation.data.DriverNavType;
import com.didi.common.navigation.data.DriverProperty;
import com.didi.common.navigation.data.GpsLocation;
import com.didi.common.navigation.data.NaviRoute;
import com.didi.common.sharetrack.proto.OdPoint;
import com.didi.hotpatch.Hack;

import java.util.ArrayList;
import java.util.List;

public class ShareTrackDriver {
    /**
     * Null whenever the vendor is neither DIDI nor TENCENT or loading failed. Every forwarder
     * checks it before use.
     */
    protected IShareTrackDriver mSctxDriver;

    // Loads the vendor-specific driver implementation by reflection
    private void createSctxDriver(Context context, Map map) {
        // Any failure lands in the catch and leaves the field null. That covers a null map, a null
        // vendor in the switch, a missing class or constructor, or a constructor that throws.
        try {
            // Cleared first so that an unmatched vendor or a failed load never leaves the previous
            // vendor's implementation in place.
            mSctxDriver = null;
            MapVendor mapVendor = map.getMapVendor();
            switch (mapVendor) {
                case DIDI:
                    // Needs a public constructor taking exactly Context and Map, found by
                    // getConstructor and invoked with this wrapper's own arguments.
                    Object driverObj = Class.forName("com.didi.common.navigation.adapter.didiadapter.sharetrack.DDShareTrackDriverImpl")
                            .getConstructor(new Class[]{Context.class, Map.class}).newInstance(new Object[]{context, map});
                    // A loaded class that does not extend IShareTrackDriver is only logged, and
                    // the field stays null.
                    if (driverObj instanceof IShareTrackDriver) {
                        mSctxDriver = (IShareTrackDriver) driverObj;
                        Log.e("cccc", "createSctxDriver: DIDI ok");
                    } else {
                        Log.e("cccc", "createSctxDriver: DIDI fail");
                    }
                    break;

                // Same steps as the DIDI branch, with the TENCENT implementation class.
                case TENCENT:
                    driverObj = Class.forName("com.didi.common.navigation.adapter.tencentadapter.sharetrack.TCShareTrackDriverImpl")
                            .getConstructor(new Class[]{Context.class, Map.class}).newInstance(new Object[]{context, map});
                    if (driverObj instanceof IShareTrackDriver) {
                        mSctxDriver = (IShareTrackDriver) driverObj;
                        Log.e("cccc", "createSctxDriver: TENCENT ok");
                    } else {
                        Log.e("cccc", "createSctxDriver: TENCENT fail");
                    }
                    break;
            }
        } catch (Exception e) {
            // The field is reset again because the exception may be thrown after an earlier
            // assignment attempt.
            mSctxDriver = null;
        }
    }

    /**
     * Loads the implementation immediately, then keeps context and map, captured by the listener,
     * so later vendor changes can rebuild it.
     */
    public ShareTrackDriver(Context context, Map map) {
        createSctxDriver(context, map);
        // With a null map no listener is added. createSctxDriver has already caught the resulting
        // exception and left the field null.
        if (map != null) {
            map.addOnMapVendorChangeListener(new Map.OnMapVendorChangeListener() {
                {
                    // Hot-patch marker reference, never executed
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {
                        }
                    }
                }

                // Rebuilding only reassigns the field. Settings and callbacks passed earlier
                // through the setters went to the old instance and are not re-applied by this
                // class. The rebuild is not synchronized, so it does not wait for synchronized
                // forwarders that are running.
                @Override
                public void onMapVendorChange(MapVendor mapVendor) {
                    createSctxDriver(context, map);
                }
            });
        }
        // Hot-patch marker reference, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Forwarders with no return value simply skip the call when no implementation is loaded, so
     * settings made then are lost.
     */
    public void setDriverProperty(DriverProperty property) {
        if (mSctxDriver != null) {
            mSctxDriver.setDriverProperty(property);
        }
    }

    public void setNavigationLineMargin(int left, int top, int right, int bottom) {
        if (mSctxDriver != null) {
            mSctxDriver.setNavigationLineMargin(left, top, right, bottom);
        }
    }

    public void setCarMarkerBitmap(BitmapDescriptor bitmap) {
        if (mSctxDriver != null) {
            mSctxDriver.setCarMarkerBitmap(bitmap);
        }
    }

    public void setClientVersion(String version) {
        if (mSctxDriver != null) {
            mSctxDriver.setClientVersion(version);
        }
    }

    public void setDriverConfig(boolean faster, DriverNavType type) {
        if (mSctxDriver != null) {
            mSctxDriver.setDriverConfig(faster, type);
        }
    }

    public void setNavLogger(NavLogger logger) {
        if (mSctxDriver != null) {
            mSctxDriver.setNavLogger(logger);
        }
    }

    public void setSearchRouteCallbck(ISearchRouteCallback callback) {
        if (mSctxDriver != null) {
            mSctxDriver.setSearchRouteCallbck(callback);
        }
    }

    public void setSearchOffRouteCallback(ISearchOffRouteCallback callback) {
        if (mSctxDriver != null) {
            mSctxDriver.setSearchOffRouteCallback(callback);
        }
    }

    /**
     * Reports false when nothing is loaded, the same answer as an implementation that has not
     * started.
     */
    public boolean isSctxStarted() {
        return mSctxDriver != null ? mSctxDriver.isSctxStarted() : false;
    }

    /**
     * The synchronized forwarders share this wrapper's monitor, so start, stop, way-point and
     * destination changes and location updates run one at a time. Unsynchronized setters are not
     * ordered against them.
     */
    public synchronized void setStartDestinationPosition(GpsLocation location, LatLng endPoint) {
        if (mSctxDriver != null) {
            mSctxDriver.setStartDestinationPosition(location, endPoint);
        }
    }

    public synchronized void setWayPoints(List<LatLng> wayPoints) {
        if (mSctxDriver != null) {
            mSctxDriver.setWayPoints(wayPoints);
        }
    }

    /**
     * orderState and naviType fill the parameters the contract names passengerLeftMin and
     * naviStrategy.
     */
    public synchronized void start(String orderId, int orderState, int naviType) {
        if (mSctxDriver != null) {
            mSctxDriver.start(orderId, orderState, naviType);
        }
    }

    public void setMarkerOvelayVisible(boolean visible) {
        if (mSctxDriver != null) {
            mSctxDriver.setMarkerOvelayVisible(visible);
        }
    }

    public synchronized void stop() {
        if (mSctxDriver != null) {
            mSctxDriver.stop();
        }
    }

    public void setGetLatestLocationListener(ILocationChangedListener listener) {
        if (mSctxDriver != null) {
            mSctxDriver.setGetLatestLocationListener(listener);
        }
    }

    public synchronized void pause4Navigation(DidiNavigation didiNavigation) {
        if (mSctxDriver != null) {
            mSctxDriver.pause4Navigation(didiNavigation);
        }
    }

    /**
     * Returns null when no implementation is loaded; callers must handle null as well as an empty
     * list.
     */
    public synchronized ArrayList<NaviRoute> startSctxNavi(DidiNavigation didiNavigation) {
        return mSctxDriver != null ? mSctxDriver.startSctxNavi(didiNavigation) : null;
    }

    public synchronized void resumeAfterNavigation(DidiNavigation didiNavigation) {
        if (mSctxDriver != null) {
            mSctxDriver.resumeAfterNavigation(didiNavigation);
        }
    }

    public void setNaviCallback(INavigationCallback naviCallback) {
        if (mSctxDriver != null) {
            mSctxDriver.setNaviCallback(naviCallback);
        }
    }

    /**
     * Null when no implementation is loaded.
     */
    public Marker getCarMarker() {
        return mSctxDriver != null ? mSctxDriver.getCarMarker() : null;
    }

    public synchronized void onStatusUpdate(String provider, int status, String extras) {
        if (mSctxDriver != null) {
            mSctxDriver.onStatusUpdate(provider, status, extras);
        }
    }

    /**
     * Runs under the same lock as start and stop, so a location update cannot interleave with them
     * through this wrapper.
     */
    public synchronized void onLocationChanged(GpsLocation location, int type, String errorMessage) {
        if (mSctxDriver != null) {
            mSctxDriver.onLocationChanged(location, type, errorMessage);
        }
    }

    public synchronized void setRetryCount(int retryCount) {
        if (mSctxDriver != null) {
            mSctxDriver.setRetryCount(retryCount);
        }
    }

    public synchronized void modifyDestination(LatLng endPoint) {
        if (mSctxDriver != null) {
            mSctxDriver.modifyDestination(endPoint);
        }
    }

    /**
     * False when nothing is loaded, indistinguishable from not yet arrived.
     */
    public synchronized boolean isArriveDest() {
        return mSctxDriver != null ? mSctxDriver.isArriveDest() : false;
    }

    /**
     * Only forwards. The field keeps its reference and the vendor listener stays registered, so a
     * later vendor change still builds a fresh implementation.
     */
    public void destroy() {
        if (mSctxDriver != null) {
            mSctxDriver.destroy();
        }
    }

    public void zoomToNaviRoute() {
        if (mSctxDriver != null) {
            mSctxDriver.zoomToNaviRoute();
        }
    }

    public void zoomToLeftRoute(List<LatLng> leftRouteList) {
        if (mSctxDriver != null) {
            mSctxDriver.zoomToLeftRoute(leftRouteList);
        }
    }

    public void zoomToLeftRoute(List<LatLng> leftRouteList, List<IMapElement> marker) {
        if (mSctxDriver != null) {
            mSctxDriver.zoomToLeftRoute(leftRouteList, marker);
        }
    }

    public void zoomToLeftRoute(List<LatLng> leftRouteList, List<IMapElement> marker, int initZoomLevel) {
        if (mSctxDriver != null) {
            mSctxDriver.zoomToLeftRoute(leftRouteList, marker, initZoomLevel);
        }
    }

    /**
     * Returns 0 when nothing is loaded, which callers cannot tell apart from a real remaining time
     * of zero.
     */
    public int getRemainTime(int index) {
        return mSctxDriver != null ? mSctxDriver.getRemainTime(index) : 0;
    }

    public int getRemainTime() {
        return mSctxDriver != null ? mSctxDriver.getRemainTime() : 0;
    }

    public int getRemainDistance(int index) {
        return mSctxDriver != null ? mSctxDriver.getRemainDistance(index) : 0;
    }

    /**
     * Returns 0f when nothing is loaded.
     */
    public float getDeltaZoomLevelCurTarget(List<LatLng> routeList, List<IMapElement> target, int targetDrawLine) {
        return mSctxDriver != null ? mSctxDriver.getDeltaZoomLevelCurTarget(routeList, target, targetDrawLine) : 0f;
    }

    /**
     * With no implementation the callback is never invoked, so callers waiting on it get no
     * answer.
     */
    public void getDeltaZoomLevelCurTargetAsyns(List<LatLng> routeList, List<IMapElement> target, ICalculateDeltaZoomLevelCallback callback) {
        if (mSctxDriver != null) {
            mSctxDriver.getDeltaZoomLevelCurTargetAsyns(routeList, target, callback);
        }
    }

    public void getDeltaZoomLevelCurTargetAsyns(List<LatLng> routeList, List<IMapElement> target, int targetDrawLine, ICalculateDeltaZoomLevelCallback callback) {
        if (mSctxDriver != null) {
            mSctxDriver.getDeltaZoomLevelCurTargetAsyns(routeList, target, targetDrawLine, callback);
        }
    }

    /**
     * Null when nothing is loaded.
     */
    public List<OdPoint> getPassPoints() {
        return mSctxDriver != null ? mSctxDriver.getPassPoints() : null;
    }

    public void forcePassNext() {
        if (mSctxDriver != null) {
            mSctxDriver.forcePassNext();
        }
    }

    /**
     * The argument is passed unchanged to setPassPointNavMode. The result is false when nothing is
     * loaded.
     */
    public boolean setPassPointNavMode(int i) {
        return mSctxDriver != null ? mSctxDriver.setPassPointNavMode(i) : false;
    }

    public void setCurrentPasspointIndex(int index) {
        if (mSctxDriver != null) {
            mSctxDriver.setCurrentPasspointIndex(index);
        }
    }

    /**
     * Like the other setters, this is dropped silently when no implementation is loaded.
     */
    public void setIsPassNavi(boolean isPassNavi) {
        if (mSctxDriver != null) {
            mSctxDriver.setIsPassNavi(isPassNavi);
        }
    }
}
