/*
 * Declares the passenger-side delegate contract. It covers passing order properties, exchanging an
 * order route request and response as byte arrays, showing or hiding the display, and setting
 * markers, margins and callbacks. It also reads back driver position, remaining distance, ETA,
 * order stage and route id. Most methods are abstract, but the list-based zoom methods and
 * setEraseHistoryTrack, setTrafficDownloaderEnabled, setRoutePersonalCallback, setClientVersion
 * and setOnPause have empty bodies. A subclass therefore overrides only those it supports, and
 * calls to the rest do nothing. As with the other delegates, call order and shared state are left
 * to implementations.
 */
package com.didi.common.navigation.internal.sctx;

import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.navigation.callback.NavLogger;
import com.didi.common.navigation.callback.sctx.IAttachRouteCallback;
import com.didi.common.navigation.callback.sctx.IRoutePersonalCallback;
import com.didi.common.navigation.callback.sctx.ISctxRouteChangeCallback;
import com.didi.common.navigation.callback.sctx.ISctxRoutePassPointInfoCallback;
import com.didi.hotpatch.Hack;

import java.util.List;

public abstract class ISctxPassengerDelegate {

    public ISctxPassengerDelegate() {
        // Hotpatch class reference; never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public abstract void destroy();

    /**
     * The request and response byte arrays are opaque to this contract, and their format is set by
     * implementations.
     */
    public abstract byte[] getOrderRouteRequest();

    public abstract int getOrderRouteParseRet();

    public abstract LatLng getCurrentDriverPosition();

    public abstract void setOrderRouteResponse(byte[] pRouteResponse);

    /**
     * The two overloads differ only by a trailing String extra, and both are abstract, so every
     * subclass must implement both.
     */
    public abstract void setOrderProperty(String orderId, int orderStage, int bizType, LatLng startPosition, LatLng endPosition, LatLng routePassPoint, String cityId, long pickUpTimeStamp);

    public abstract void setOrderProperty(String orderId, int orderStage, int bizType, LatLng startPosition, LatLng endPosition, LatLng routePassPoint, String cityId, long pickUpTimeStamp, String extra);

    public abstract boolean isShown();

    public abstract boolean isAutoZoomToNaviRoute();

    public abstract void setAutoZoomToNaviRoute(boolean pIsAutoZoomToNaviRoute);

    public abstract void show();

    public abstract void hide();

    public abstract void setPsgBizType(int psgBizType);

    public abstract void setCarMarkerBitmap(BitmapDescriptor mCarMarkerBitmap);

    public abstract void setCarAnimateDuration(int duration);

    public abstract void setNavLogger(NavLogger pNavLogger);

    /**
     * This overload adds an isNotDecode flag, which the single-argument form above lacks.
     */
    public abstract void setOrderRouteResponse(byte[] pRouteResponse, boolean isNotDecode);

    /**
     * The no-argument form is abstract while the list-taking overloads below have empty bodies, so
     * only this form is sure to be implemented.
     */
    public abstract void zoomToNaviRoute();

    public abstract void setRouteChangeCallback(ISctxRouteChangeCallback sctxRouteChangeCallback);

    public abstract void setNavigationLineMargin(int naviLineMarginleft, int naviLineMarginTop,
                                                 int naviLineMarginRight, int naviLineMarginBottom);

    public abstract void setRoutePassPointInfoCallback(ISctxRoutePassPointInfoCallback sctxRoutePassPointInfoCallback);

    public abstract void setAttachRouteCallback(IAttachRouteCallback reSearchAttachRouteCallback);

    public abstract void setDebugUrls(boolean isEnable);

    /**
     * The default body does nothing, so on a subclass that doesn't override it, the call is
     * ignored rather than failing.
     */
    public void setZoomPoints(List<LatLng> pointList){

    };

    public void setZoomPointsElements(List<LatLng> pointList, List<IMapElement> padding){

    };

    public void zoomToNaviRoute(List<LatLng> pointList){

    };

    public void zoomToNaviRoute(List<LatLng> pointList, List<IMapElement> padding) {

    };

    /**
     * Empty by default, so the flag is dropped unless a subclass overrides it. The same holds for
     * the other bodied setters below.
     */
    public  void  setEraseHistoryTrack(boolean isErase){

    };

    public abstract Marker getCarMarker();

    public abstract int getOrderStage();

    public void setTrafficDownloaderEnabled(boolean enabled) {

    }

    public void setRoutePersonalCallback(IRoutePersonalCallback IRoutePersonalCallback) {

    }

    public void setClientVersion(String version) {

    }

    public void setOnPause(boolean onPause) {

    };

    public abstract int getLeftDistance();

    public abstract int getLeftEta();

    public abstract long getCurrentRouteId();
}
