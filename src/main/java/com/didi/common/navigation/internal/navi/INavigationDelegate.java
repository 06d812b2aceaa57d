/*
 * Defines the abstract contract for a navigation implementation, with no behaviour of its own
 * beyond a constructor and one protected Context field. Its operations cover route search and
 * choice, starting and stopping live or simulated guidance, taking in location and status updates,
 * reporting remaining time, distance and car position, and setting overlays, markers, day/night
 * display and listener callbacks. Callers work against this type while a subclass supplies every
 * method. All methods are abstract, so any required call order or shared state lives in that
 * subclass.
 */
package com.didi.common.navigation.internal.navi;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;
import com.didi.common.navigation.DidiNavigation;
import com.didi.common.navigation.callback.NavLogger;
import com.didi.common.navigation.callback.navi.IDayNightModeChangeCallback;
import com.didi.common.navigation.callback.navi.IDynamicRouteListener;
import com.didi.common.navigation.callback.navi.ILocationChangedListener;
import com.didi.common.navigation.callback.navi.INavigationCallback;
import com.didi.common.navigation.callback.navi.IOverSpeedListener;
import com.didi.common.navigation.callback.navi.ISearchOffRouteCallback;
import com.didi.common.navigation.callback.navi.ISearchRouteCallback;
import com.didi.common.navigation.callback.navi.ITtsListener;
import com.didi.common.navigation.data.DidiConfig;
import com.didi.common.navigation.data.DriverProperty;
import com.didi.common.navigation.data.GpsLocation;
import com.didi.common.navigation.data.NaviDayNightTypeEnum;
import com.didi.common.navigation.data.NaviMapTypeEnum;
import com.didi.common.navigation.data.NaviRoute;
import com.didi.common.navigation.data.NaviTypeEnum;
import com.didi.common.navigation.data.Order;
import com.didi.common.navigation.data.SameRouteProxy;
import com.didi.common.navigation.data.StatisticalInfo;
import com.didi.hotpatch.Hack;

import java.util.List;

public abstract class INavigationDelegate {

    /**
     * This class never assigns it, so it stays null unless a subclass or code in this package sets
     * it.
     */
    protected Context mContext;

    /**
     * This is the only method with a body, and it has no effect at runtime, so building a subclass
     * gains no side effect from here.
     */
    public INavigationDelegate() {
        // Hotpatch class reference; never executed
        if (Boolean.FALSE) {
            // Boolean.FALSE unboxes to false on every call, so this block never runs, though the
            // class literal below still refers to Hack.
            try {
                // The empty catch takes any Throwable, including a failure to load the class, so
                // the constructor could not fail here even if the branch were reached.
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Unlike most setters here it returns a boolean, which lets an implementation report whether
     * the mode was accepted.
     */
    public abstract boolean setPassPointNavMode(int mPointNavMode);

    public abstract void setCurrentPasspointIndex(int pPointIndex);

    public abstract void setWayPoints(List<LatLng> list);

    /**
     * It returns an int, and removeRoute takes an int routeId, but this contract does not bind the
     * two, so the meaning of the returned value is up to the implementation.
     */
    public abstract int addRoute(DidiNavigation.RouteSearchOptions routeOption);

    public abstract void removeRoute(int routeId);

    public abstract void chooseOldRoute();

    public abstract void chooseNewRoute();

    public abstract void setAutoChooseNaviRoute(boolean autoChooseNaviRoute);

    public abstract void animateToCarPosition();

    public abstract void setDestinationPosition(LatLng destinationPosition);

    public abstract void setCarMarkerBitmap(BitmapDescriptor bitmapDescriptor);

    public abstract void setNaviBarHighAndBom(int high, int bom);

    public abstract void setNaviCallback(INavigationCallback iNavileCallback);

    public abstract void setDayNightMode(NaviDayNightTypeEnum naviDayNightTypeEnum);

    public abstract void setDayNightModeChangeCallback(IDayNightModeChangeCallback iNavigationCallback);

    public abstract boolean isNowNightMode();

    public abstract void setNaviType(NaviTypeEnum naviDayNightTypeEnum);

    /**
     * The overload below and getRemainDistance take a pathIdx. Which path this no-argument form
     * reports is up to the implementation.
     */
    public abstract int getRemainTime();

    public abstract int getRemainTime(int pathIdx);

    public abstract int getRemainDistance(int pathIdx);

    public abstract void setVehicle(String s);

    public abstract void setTtsListener(ITtsListener ttsListener);

    public abstract void setMarkerOvelayVisible(boolean visible);

    public abstract void setNavOverlayVisible(boolean visible);

    public abstract void setNavLogger(NavLogger logger);

    abstract public void setDynamicRouteListener(IDynamicRouteListener iDynamicRouteListener);

    abstract public void setZoomToRouteAnimEnable(boolean enable);

    abstract public void setSearchOffRouteCallback(ISearchOffRouteCallback iSearchOffRouteCallback);

    abstract public void setIsShowCamera(boolean b);

    abstract public void setIsShowNaviLane(boolean b);

    /**
     * Both route searches return only a boolean and take an ISearchRouteCallback, so the route
     * itself can't come back through the return value.
     */
    public abstract boolean calculateRoute(DidiNavigation.RouteSearchOptions options, ISearchRouteCallback callback);

    public abstract void forcePassNext();

    /**
     * startNavi and simulateNavi return a boolean but their stop methods return nothing, so only
     * starting can report an outcome to the caller.
     */
    public abstract boolean startNavi();

    public abstract void stopNavi();

    public abstract boolean startExtraRouteSearch(DidiNavigation.ExtraRouteSearchOptions options,
                                                  ISearchRouteCallback callback);

    public abstract boolean simulateNavi();

    public abstract void stopSimulateNavi();

    public abstract void hideCarMarkerInfoWindow();

    public abstract void showCarMarkerInfoWindow(final Map.MultiPositionInfoWindowAdapter markerInfoWindowAdapter);

    /**
     * Same signature as onLocationChanged in ISctxDriverDelegate, so one location source can feed
     * either delegate.
     */
    public abstract void onLocationChanged(GpsLocation location, int type, String provider);

    public abstract void set3D(boolean is3D);

    public abstract void setNavigationLineMargin(int left, int top, int right, int bottom);

    public abstract void setTraverId(boolean isTravel, DriverProperty driverProperty, SameRouteProxy sameRouteProxy);

    public abstract void setDidiOrder(Order didiOrder);

    public abstract void showNaviOverlay(boolean show);

    public abstract void setConfig(DidiConfig config);

    public abstract void removeNavigationOverlay();

    /**
     * Matches onStatusUpdate in ISctxDriverDelegate as well.
     */
    public abstract void onStatusUpdate(String tag, int statusCode, String message);

    public abstract NaviRoute getCurrentRoute();

    public abstract long getNaviDestinationId();

    public abstract void setUserAttachPoints(List<GpsLocation> attachPoints);

    public abstract void onDestroy();

    public abstract void stopCalcuteRouteTask();

    abstract public void setNaviRouteType(int type);

    public abstract int getNaviTime();

    abstract public void setNaviMapType(NaviMapTypeEnum mapTypeEnum);

    public abstract void setExtraStatisticalInfo(StatisticalInfo info);

    public abstract void setStartPosition(LatLng startPosition);

    public abstract int getNaviBarHight();

    public abstract void setDynamicRouteState(boolean on);

    public abstract void setElectriEyesPictureEnable(boolean enable);

    public abstract void setOverSpeedListener(IOverSpeedListener overSpeedListener);

    public abstract void setBusUserPoints(List<LatLng> pointList);

    abstract public LatLng getCarPosition();

    public abstract void setNavigationOverlayEnable(boolean enable);

    public abstract void setNaviRoute(NaviRoute naviRoute);

    public abstract void choseDaynamicRoute();

    public abstract void setKeDaXunFei(boolean enable);

    abstract public void setNaviFixingProportion2D(float x,float y);

    abstract public void setNaviFixingProportion(float x,float y);

    public abstract void setIsPassNavi(boolean isPassNavi);

    public abstract void setUseDefaultRes(boolean isUse);

    public abstract void setNavigationLineWidth(int width);
    
    public abstract void setGetLatestLocationListener(
    		ILocationChangedListener locationChangedListener);

    public abstract void setGuidelineDest(LatLng guideLineDest);

    public abstract void setGuideLineOpen(boolean isOpen);

    public abstract void setOffRouteEnable(boolean enable);

    public abstract void setCrossingEnlargePictureEnable(boolean enable);

    public abstract void setDidiDriverPhoneNumber(String number);

}
