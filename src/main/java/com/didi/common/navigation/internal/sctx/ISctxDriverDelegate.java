/*
 * Declares the abstract operations a driver-side delegate implements. They cover configuring it,
 * starting and stopping it with an order id, order stage and navigation type, and taking in
 * location and status updates. They also cover pausing around a DidiNavigation and resuming
 * afterwards, and controlling markers, zoom, margins and route callbacks. No method has a body, so
 * every rule about call order or shared state belongs to the subclass. Its location and status
 * methods share signatures with INavigationDelegate, so one source of updates can drive either
 * type.
 */
package com.didi.common.navigation.internal.sctx;

import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.navigation.DidiNavigation;
import com.didi.common.navigation.callback.NavLogger;
import com.didi.common.navigation.callback.navi.ILocationChangedListener;
import com.didi.common.navigation.callback.navi.INavigationCallback;
import com.didi.common.navigation.callback.navi.ISearchOffRouteCallback;
import com.didi.common.navigation.callback.navi.ISearchRouteCallback;
import com.didi.common.navigation.data.DriverNavType;
import com.didi.common.navigation.data.DriverProperty;
import com.didi.common.navigation.data.GpsLocation;
import com.didi.common.navigation.data.NaviRoute;
import com.didi.hotpatch.Hack;

import java.util.ArrayList;
import java.util.List;

public abstract class ISctxDriverDelegate {

    /**
     * As in the other delegates, the guarded block never runs because Boolean.FALSE unboxes to
     * false.
     */
    public ISctxDriverDelegate() {
        // Hotpatch class reference; never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public abstract void destroy();

    public abstract void setDriverConfig(boolean autoChooseRoute, DriverNavType driverNavPointMode);

    public abstract void onLocationChanged(GpsLocation pPoint, int pType, String pProvider);

    public abstract void onStatusUpdate(String tag, int statusCode, String message);

    public abstract void start(String pOrderId, int pOrderStages, int naviType);

    public abstract void stop();

    /**
     * It pairs by name with resumeAfterNavigation, and both receive the DidiNavigation. Nothing in
     * this contract makes callers invoke them in pairs or in that order.
     */
    public abstract void pause4Navigation(DidiNavigation pNavigation);

    public abstract void resumeAfterNavigation(DidiNavigation pNavigation);

    public abstract boolean isArriveDest();

    public abstract void setMarkerOvelayVisible(boolean visible);

    public abstract boolean isSctxStarted();

    public abstract void setCarMarkerBitmap(BitmapDescriptor mCarMarkerBitmap);

    public abstract void setLocationMarkerBitmap(BitmapDescriptor mPointBitmap);
    
    public abstract void setNaviCallback(INavigationCallback
    		mNavigationCallback);
    
    public abstract void setNavigationLineMargin(
    		int naviLineMarginleft, int naviLineMarginTop,
    		int naviLineMarginRight, int naviLineMarginBottom);

    public abstract void setNavLogger(NavLogger pNavLogger);

    public abstract void setDriverProperty(DriverProperty driverProperty);

    /**
     * Unlike startNavi on INavigationDelegate, this returns the routes directly as an ArrayList of
     * NaviRoute rather than a boolean.
     */
    public abstract ArrayList<NaviRoute> startSctxNavi(DidiNavigation mBingoNavi);

    public abstract void setZoomPoints(List<LatLng> pointList);

    /**
     * Each zoom operation has one form that takes only points and one that also takes a list of
     * map elements named padding. How those elements affect the framing is up to the
     * implementation.
     */
    public abstract void setZoomPointsElements(List<LatLng> pointList, List<IMapElement> padding);

    public abstract void zoomToNaviRoute(List<LatLng> pointList);

    public abstract void zoomToNaviRoute(List<LatLng> pointList, List<IMapElement> padding);

    /**
     * It returns a boolean, so a caller can check the result before calling startSctxNavi, but the
     * contract doesn't require that order.
     */
    public abstract boolean checkNaviRequriedOptions();

    public abstract void setStartDestinationPosition(GpsLocation curPosition, LatLng destinationPosition);

    public abstract void setSearchRouteCallbck(ISearchRouteCallback searchRouteCallbck);

    public abstract void setSearchOffRouteCallback(ISearchOffRouteCallback iSearchOffRouteCallback);

    public abstract void setGetLatestLocationListener(ILocationChangedListener locationChangedListener);

    public abstract Marker getCarMarker();

    public abstract void setRetryCount(int count);

    public abstract void modifyDestination(LatLng endPoint);

    public abstract int getRemainTime();

    public abstract void setClientVersion(String version);
}
