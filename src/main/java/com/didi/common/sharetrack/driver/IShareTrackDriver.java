/*
 * Declares the contract that a map-vendor-specific share-track driver implementation must fulfil.
 * The abstract class has no state and no concrete behaviour. Each of its methods is abstract, and
 * ShareTrackDriver exposes a same-named forwarder for every one of them. Callers never use an
 * implementation directly: ShareTrackDriver loads one by reflection for the current map vendor and
 * routes each call to it. Setters for callbacks, loggers and configuration are meant to be applied
 * to the instance before start. Location and status updates are then fed in through
 * onLocationChanged and onStatusUpdate.
 */
package com.didi.common.sharetrack.driver;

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

/**
 * ShareTrackDriver creates subclasses through getConstructor with Context and Map parameters. A
 * subclass therefore needs a public constructor with exactly that signature, and must be a public,
 * non-abstract class, or loading fails and the wrapper does nothing.
 */
public abstract class IShareTrackDriver {

    public IShareTrackDriver() {
        // Hot-patch marker reference, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * ShareTrackDriver.start passes its own orderState and naviType arguments into the second and
     * third positions here, so both sides must agree on what those ints mean.
     */
    public abstract void start(String orderId, int passengerLeftMin, int naviStrategy);

    public abstract void stop();

    public abstract void zoomToNaviRoute();

    public abstract void zoomToLeftRoute(List<LatLng> leftRouteList);

    /**
     * The overloads add map elements that the zoom should also take into account, and a starting
     * zoom level.
     */
    public abstract void zoomToLeftRoute(List<LatLng> leftRouteList, List<IMapElement> marker);

    public abstract void zoomToLeftRoute(List<LatLng> leftRouteList, List<IMapElement> marker, int initZoomLevel);

    public abstract int getRemainTime(int index);

    public abstract int getRemainTime();

    public abstract int getRemainDistance(int index);

    /**
     * When no implementation is loaded, the wrapper returns 0f in place of this result. The async
     * overloads deliver their answer only through the callback.
     */
    public abstract float getDeltaZoomLevelCurTarget(List<LatLng> routeList, List<IMapElement> target, int targetDrawLine);

    public abstract void getDeltaZoomLevelCurTargetAsyns(List<LatLng> routeList,
            List<IMapElement> target, int targetDrawLine, ICalculateDeltaZoomLevelCallback callback);

    public abstract void getDeltaZoomLevelCurTargetAsyns(List<LatLng> routeList,
            List<IMapElement> target, ICalculateDeltaZoomLevelCallback callback);

    public abstract void destroy();

    public abstract void setWayPoints(List<LatLng> wayPoints);

    public abstract void setNaviCallback(INavigationCallback naviCallback);

    public abstract void onStatusUpdate(String provider, int status, String extras);

    public abstract void onLocationChanged(GpsLocation location, int type, String errorMessage);

    public abstract void setMarkerOvelayVisible(boolean visible);

    /**
     * The wrapper returns null here when no implementation is loaded, so callers must expect null
     * as well as a list.
     */
    public abstract ArrayList<NaviRoute> startSctxNavi(DidiNavigation didiNavigation);

    public abstract boolean isSctxStarted();

    public abstract boolean isArriveDest();

    public abstract void setSearchOffRouteCallback(ISearchOffRouteCallback callback);

    /**
     * pause4Navigation and resumeAfterNavigation take the same DidiNavigation and are meant to
     * bracket one navigation session.
     */
    public abstract void pause4Navigation(DidiNavigation didiNavigation);

    public abstract void resumeAfterNavigation(DidiNavigation didiNavigation);

    public abstract void setDriverProperty(DriverProperty property);

    /**
     * The wrapper returns null in place of this list when no implementation is loaded.
     */
    public abstract List<OdPoint> getPassPoints();

    public abstract void setGetLatestLocationListener(ILocationChangedListener listener);

    public abstract void setClientVersion(String version);

    public abstract void setNavLogger(NavLogger logger);

    public abstract void setCurrentPasspointIndex(int index);

    public abstract void setRetryCount(int retryCount);

    public abstract void setSearchRouteCallbck(ISearchRouteCallback callback);

    public abstract void setStartDestinationPosition(GpsLocation location, LatLng endPoint);

    public abstract void modifyDestination(LatLng endPoint);

    public abstract void setCarMarkerBitmap(BitmapDescriptor bitmap);

    public abstract Marker getCarMarker();

    public abstract boolean setPassPointNavMode(int type);

    public abstract void setIsPassNavi(boolean isPassNavi);

    public abstract void forcePassNext();

    public abstract void setNavigationLineMargin(int left, int top, int right, int bottom);

    public abstract void setDriverConfig(boolean faster, DriverNavType type);
}
