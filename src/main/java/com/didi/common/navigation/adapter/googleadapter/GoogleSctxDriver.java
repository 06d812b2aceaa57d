/*
 * Adapts the common driver-side sctx delegate onto a DidiSCTXRouteDriver that draws on a
 * GoogleMap. The constructor takes the GoogleMap from the common map's view tag and builds the
 * driver around it. Setters convert common model types through GoogleAdapter and forward them,
 * skipping the call when the driver is null. Route-search results come back through a wrapped
 * callback that converts the route to a common NaviRoute, updates remainTime and reports the total
 * distance to the navigation callback, so setNaviCallback must run before a search finishes for
 * that report to happen. Several interface methods are empty or return fixed values.
 */
package com.didi.common.navigation.adapter.googleadapter;

import android.content.Context;
import android.support.annotation.Keep;

import com.didi.common.map.Map;
import com.didi.common.map.adapter.googlemapadapter.CustomView.GoogleMapViewWrapper;
import com.didi.common.map.adapter.googlemapadapter.MarkerDelegate;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.navigation.DidiNavigation;
import com.didi.common.navigation.adapter.googleadapter.converter.GoogleAdapter;
import com.didi.common.navigation.callback.NavLogger;
import com.didi.common.navigation.callback.navi.ILocationChangedListener;
import com.didi.common.navigation.callback.navi.INavigationCallback;
import com.didi.common.navigation.callback.navi.ISearchOffRouteCallback;
import com.didi.common.navigation.callback.navi.ISearchRouteCallback;
import com.didi.common.navigation.data.DriverNavType;
import com.didi.common.navigation.data.DriverProperty;
import com.didi.common.navigation.data.GpsLocation;
import com.didi.common.navigation.internal.sctx.ISctxDriverDelegate;
import com.didi.map.google.DidiSCTXRouteDriver;
import com.didi.map.google.model.NaviRoute;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

@Keep
public class GoogleSctxDriver extends ISctxDriverDelegate {
    private Map mMap;
    private GoogleMap mGoogleMap;
    private DidiSCTXRouteDriver sctxRouteDriver;
    private INavigationCallback mNavigationCallback;
    /**
     * Seconds-style value set to route time × 60 after each finished search, for example a route
     * time of 12 gives 720; stays 0 until a search finishes with a search callback registered.
     */
    private int remainTime = 0;
    /**
     * Last non-null bitmap passed to setLocationMarkerBitmap, reused by getCarMarker when building
     * the common marker options; null until set.
     */
    private BitmapDescriptor mBitmapDescriptor;

    /**
     * The view must be a GoogleMapViewWrapper whose tag holds the GoogleMap: another view type
     * makes the cast throw ClassCastException, and a null view throws NullPointerException on
     * getTag.
     */
    public GoogleSctxDriver(Context context, Map map) {
        this.mMap = map;
        mGoogleMap = (GoogleMap) ((GoogleMapViewWrapper)mMap.getView()).getTag();
        // The driver is created unconditionally here, so later null checks on it only matter if
        // the constructor completes without reaching this line.
        sctxRouteDriver = new DidiSCTXRouteDriver(context, mGoogleMap);
    }

    @Override
    public void setDriverProperty(DriverProperty property) {
        if (sctxRouteDriver != null) {
            sctxRouteDriver.setDriverProperty(GoogleAdapter.
                    convertToGoogleDriverProperty(property));
        }
    }

    @Override
    public void setNavigationLineMargin(int sidePadding, int topPadding, int bottomPaddingTs, int rightPadding) {
        if (sctxRouteDriver != null) {
            sctxRouteDriver.setNavigationLineMargin(sidePadding, topPadding, bottomPaddingTs, rightPadding);
        }
    }

    @Override
    public void setLocationMarkerBitmap(BitmapDescriptor bitMapDescriptor) {
        // A null descriptor is ignored entirely, leaving both the stored bitmap and the driver's
        // current marker bitmap unchanged.
        if (bitMapDescriptor != null) {
            mBitmapDescriptor = bitMapDescriptor;
            if (sctxRouteDriver != null) {
                sctxRouteDriver.setLocationMarkerBitmap(
                        GoogleAdapter.convertToGoogleBitmapDescriptor(bitMapDescriptor));
            }
        }
    }

    /**
     * Has no effect; getCarMarker takes its icon from the bitmap given to setLocationMarkerBitmap
     * instead.
     */
    @Override
    public void setCarMarkerBitmap(BitmapDescriptor descriptor) {
    }

    @Override
    public void setClientVersion(String clientVersion) {
        if (sctxRouteDriver != null) {
            sctxRouteDriver.setClientVersion(clientVersion);
        }
    }

    @Override
    public void setDriverConfig(boolean isNavi, DriverNavType naviType) {
        if (sctxRouteDriver != null) {
            sctxRouteDriver.setDriverConfig(isNavi, GoogleAdapter.
                    convertToGoogleDriverNavType(naviType));
        }
    }

    @Override
    public void setNavLogger(NavLogger logger) {
    }

    @Override
    public void setSearchRouteCallbck(final ISearchRouteCallback callback) {
        if (sctxRouteDriver != null) {
            sctxRouteDriver.setSearchRouteCallbck(new com.didi.map.google.ISearchRouteCallback() {
                @Override
                public void onBeginToSearch() {
                    if (callback != null) {
                        callback.onBeginToSearch();
                    }
                }

                @Override
                public void onFinishToSearch(NaviRoute naviRoute, String failReason) {
                    if (callback != null) {
                        ArrayList<com.didi.common.navigation.data.NaviRoute> naviRoutes
                                = new ArrayList<>();
                        com.didi.common.navigation.data.NaviRoute commonNaviRoute =
                                new com.didi.common.navigation.data.NaviRoute(new NaviRouteDelegate(naviRoute));
                        naviRoutes.add(commonNaviRoute);
                        callback.onFinishToSearch(naviRoutes, failReason);
                        // Updated after the caller's callback has run, so code inside
                        // onFinishToSearch still sees the previous remainTime.
                        remainTime = commonNaviRoute.getTime() * 60;
                        if (mNavigationCallback != null) {
                            // The distance text is parsed with Integer.valueOf; text that is not a
                            // plain integer throws NumberFormatException inside this callback.
                            mNavigationCallback.onSetDistanceTotalLeft(Integer.valueOf(commonNaviRoute.getDistanceInfo()));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setSearchOffRouteCallback(ISearchOffRouteCallback callback) {
    }

    @Override
    public boolean isSctxStarted() {
        // Reports false when no driver exists rather than failing.
        return sctxRouteDriver == null ? false : sctxRouteDriver.isSctxStarted();
    }

    @Override
    public void setStartDestinationPosition(GpsLocation gpsLocation, LatLng latlng) {
        if (sctxRouteDriver != null) {
            sctxRouteDriver.setStartDestinationPosition(GoogleAdapter.convertToGoogleGpsLocation(gpsLocation),
                    GoogleAdapter.convertLatlngToGms(latlng));
        }
    }

    @Override
    public void start(String routeID, int eta, int distance) {
        if (sctxRouteDriver != null) {
            sctxRouteDriver.start(routeID, eta, distance);
        }
    }

    @Override
    public void setMarkerOvelayVisible(boolean visible) {
        if (sctxRouteDriver != null) {
            sctxRouteDriver.setMarkerOvelayVisible(visible);
        }
    }

    @Override
    public void stop() {
        if (sctxRouteDriver != null) {
            sctxRouteDriver.stop();
        }
    }

    @Override
    public void setGetLatestLocationListener(ILocationChangedListener l) {
    }

    @Override
    public void pause4Navigation(DidiNavigation didiNavigation) {
        // do nothing for google
    }

    @Override
    public ArrayList<com.didi.common.navigation.data.NaviRoute> startSctxNavi(DidiNavigation navi) {
        // Always returns null here, so callers must handle a null route list.
        return null;
    }

    @Override
    public void resumeAfterNavigation(DidiNavigation didiNavigation) {
        // do nothing for google
    }

    @Override
    public void setNaviCallback(INavigationCallback mNavigationCallback) {
        // Only read when a route search finishes, to push the total distance left.
        this.mNavigationCallback = mNavigationCallback;
    }

    @Override
    public void zoomToNaviRoute(List<LatLng> points) {
        if (sctxRouteDriver != null) {
            sctxRouteDriver.zoomToNaviRoute(
                    GoogleAdapter.convertToGoogleLatlngList(points));
        }
    }

    @Override
    public void zoomToNaviRoute(List<LatLng> latLngList, List<IMapElement> elements) {
        // do nothing
    }

    @Override
    public void setZoomPointsElements(List<LatLng> points, final List<IMapElement> elements) {
        // do nothing
    }

    @Override
    public void setZoomPoints(List<LatLng> points) {
        // do nothing
    }

    @Override
    public Marker getCarMarker() {
        // Each call that finds both a Google car marker and its options builds a new
        // MarkerDelegate and calls mMap.addMarker again; if either is null the result is null.
        com.google.android.gms.maps.model.Marker googleMarker = sctxRouteDriver.getCarMarker();
        MarkerOptions googleMarkerOptions = sctxRouteDriver.getCarMarkerOptions();
        Marker commonMarker = null;
        if (googleMarker != null && googleMarkerOptions != null) {
            MarkerDelegate markerDelegate = new MarkerDelegate(googleMarker, googleMarkerOptions, mGoogleMap);
            commonMarker = mMap.addMarker(markerDelegate, GoogleAdapter
                .convertToCommonMarkOptions(googleMarkerOptions, mBitmapDescriptor));
        }
        return commonMarker;
    }

    @Override
    public void onStatusUpdate(String providerid, int status, String msg) {
        // do nothing
    }

    @Override
    public void onLocationChanged(GpsLocation gpsLocation, int errorCode, String errorMsg) {
        if (sctxRouteDriver != null) {
            sctxRouteDriver.onLocationChanged(GoogleAdapter.convertToGoogleGpsLocation(gpsLocation), errorCode, errorMsg);
        }
    }

    @Override
    public void setRetryCount(int count) {
        // do nothing
    }

    @Override
    public boolean checkNaviRequriedOptions() {
        // Always reports the required options as present.
        return true;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void modifyDestination(LatLng latLng) {
    }

    @Override
    public boolean isArriveDest() {
        // Always false; arrival is never detected by this adapter.
        return false;
    }

    @Override
    public int getRemainTime() {
        // Returns the value computed at the last finished route search, or 0 before any.
        return remainTime;
    }
}
