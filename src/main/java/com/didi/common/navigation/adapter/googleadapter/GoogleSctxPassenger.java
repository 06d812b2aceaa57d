/*
 * Adapts the common passenger-side sctx delegate onto a DidiSCTXRoutePassenger that draws on a
 * GoogleMap. The constructor finds the GoogleMap in the view's tag and a shared Google-to-common
 * marker map under a keyed tag. If the tag holds no GoogleMap the passenger is never built, and
 * every method that forwards to it becomes a no-op or returns a default such as 0, false, null or
 * an empty array. Callbacks are wrapped so Google LatLngs reach callers as common LatLngs.
 * getCarMarker lazily wraps the passenger's Google car marker in a common marker and caches it in
 * the shared map; destroy removes that marker, destroys the passenger and clears the map.
 * setCarMarkerBitmap must be called, with a passenger present, before getCarMarker can return
 * anything.
 */
package com.didi.common.navigation.adapter.googleadapter;

import android.content.Context;
import android.support.annotation.Keep;

import com.didi.common.map.Map;
import com.didi.common.map.adapter.googlemapadapter.MarkerDelegate;
import com.didi.common.map.adapter.googlemapadapter.converter.Converter;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.navigation.adapter.googleadapter.converter.GoogleAdapter;
import com.didi.common.navigation.callback.NavLogger;
import com.didi.common.navigation.callback.sctx.IAttachRouteCallback;
import com.didi.common.navigation.callback.sctx.IRoutePersonalCallback;
import com.didi.common.navigation.callback.sctx.ISctxRouteChangeCallback;
import com.didi.common.navigation.callback.sctx.ISctxRoutePassPointInfoCallback;
import com.didi.common.navigation.internal.sctx.ISctxPassengerDelegate;
import com.didi.map.google.AttachRouteCallback;
import com.didi.map.google.DidiSCTXRoutePassenger;
import com.didi.map.google.proto.DidiRoutePersonalCallback;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@Keep
public class GoogleSctxPassenger extends ISctxPassengerDelegate {
    private DidiSCTXRoutePassenger mSctxPassenger;
    private Map mMap;
    /**
     * Common icon for the car marker; only stored when a passenger exists, and its absence makes
     * getCarMarker return null.
     */
    private BitmapDescriptor mCommonBitmap;
    private GoogleMap mGoogleMap;
    /**
     * Maps each Google car marker to the common marker built for it, so getCarMarker reuses one
     * wrapper per Google marker. It is the object read from the view tag, null if that tag is
     * absent or construction failed, and set to null by destroy.
     */
    public ConcurrentHashMap<com.google.android.gms.maps.model.Marker,
            com.didi.common.map.model.Marker> mMarkerMap;

    public GoogleSctxPassenger(Context context, Map map, String lineTag) {
        this.mMap = map;
        // Any exception during the lookup, such as a ClassCastException if the keyed tag holds
        // another type, is printed and swallowed, leaving the remaining fields null.
        try {
            if (mMap.getView() != null) {
                Object tag = mMap.getView().getTag();
                // When the tag is not a GoogleMap, mGoogleMap and mSctxPassenger stay null, yet
                // the marker map is still read below.
                if (tag != null && tag instanceof GoogleMap) {
                    mGoogleMap = (GoogleMap) tag;
                    mSctxPassenger = new DidiSCTXRoutePassenger(context, mGoogleMap, lineTag);
                }
                // the map view keeps its Google-to-common marker map under this tag key
                mMarkerMap = (ConcurrentHashMap) mMap.getView().getTag(117440512);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setAttachRouteCallback(final IAttachRouteCallback callback) {
        if (mSctxPassenger != null) {
            mSctxPassenger.setAttachRouteCallback(new AttachRouteCallback() {
                @Override
                public void onUpdateAttachPoint(float routeToCarRelatedAngel,
                                                LatLng attachPoint, boolean isWalking) {
                    // The callback is checked on each event, so a null callback silently drops
                    // updates; the angle and walking flag pass through unchanged.
                    if (callback != null) {
                        callback.onUpdateAttachPoint(routeToCarRelatedAngel,
                                Converter.convertFromGoogleLatLng(attachPoint), isWalking);
                    }
                }
            });
        }
    }

    @Override
    public void setRoutePassPointInfoCallback(ISctxRoutePassPointInfoCallback callback) {
        // do nothing
    }

    @Override
    public void setNavigationLineMargin(int sidePadding, int topPadding, int bottomPaddingTs, int rightPadding) {
        if (mSctxPassenger != null) {
            mSctxPassenger.setNavigationLineMargin(sidePadding, topPadding, bottomPaddingTs, rightPadding);
        }
    }

    @Override
    public void setCarMarkerBitmap(BitmapDescriptor bitmapDescriptor) {
        if (mSctxPassenger != null) {
            // The bitmap is kept only when a passenger exists; otherwise getCarMarker stays null
            // regardless.
            this.mCommonBitmap = bitmapDescriptor;
            mSctxPassenger.setCarMarkerBitmap(
                    Converter.convertToGoogleBitmapDescriptor(bitmapDescriptor));
        }
    }

    @Override
    public void setCarAnimateDuration(int duration) {
        if (mSctxPassenger != null) {
            mSctxPassenger.setCarAnimateDuration(duration);
        }
    }

    @Override
    public void setRouteChangeCallback(final ISctxRouteChangeCallback callback) {
        if (mSctxPassenger != null) {
            mSctxPassenger.setRouteChangeCallback(new DidiSCTXRoutePassenger.DidiSctxRouteChangeCallback() {
                @Override
                public void onRouteComing(LatLng current, LatLng end, LatLng nextPoint) {
                    if (callback != null) {
                        callback.onRouteComing(Converter.convertFromGoogleLatLng(current),
                                Converter.convertFromGoogleLatLng(end),
                                Converter.convertFromGoogleLatLng(nextPoint));
                    }
                }
            });
        }
    }

    @Override
    public void setOrderProperty(String orderId, int uid, int stage, com.didi.common.map.model.LatLng fromPoi, com.didi.common.map.model.LatLng destPoi, com.didi.common.map.model.LatLng endPoi, String vehicleModel, long passengerOrderId) {
        if (mSctxPassenger != null) {
            // All three points are converted from common to Google LatLngs; the remaining
            // arguments pass through unchanged.
            mSctxPassenger.setOrderProperty(orderId, uid, stage, Converter.convertToGoogleLatLng(fromPoi),
                    Converter.convertToGoogleLatLng(destPoi), Converter.convertToGoogleLatLng(endPoi),
                    vehicleModel, passengerOrderId);
        }
    }

    /**
     * This overload ignores all of its arguments, so only the eight-argument form reaches the
     * passenger.
     */
    @Override
    public void setOrderProperty(String orderId, int bizType, int uid, com.didi.common.map.model.LatLng startPoi, com.didi.common.map.model.LatLng endPoi, com.didi.common.map.model.LatLng pickUpPoi, String vehicleModel, long passengerOrderId, String driverId) {
        // do nothing
    }

    @Override
    public void show() {
        if (mSctxPassenger != null) {
            mSctxPassenger.show();
        }
    }

    @Override
    public void hide() {
        if (mSctxPassenger != null) {
            mSctxPassenger.hide();
        }
    }

    @Override
    public boolean isShown() {
        return mSctxPassenger == null ? false : mSctxPassenger.isShown();
    }

    @Override
    public byte[] getOrderRouteRequest() {
        // Returns an empty array, not null, when there is no passenger.
        return mSctxPassenger == null ? new byte[0]: mSctxPassenger.getOrderRouteRequest();
    }

    @Override
    public void setOrderRouteResponse(byte[] transData) {
        if (mSctxPassenger != null) {
            mSctxPassenger.setOrderRouteResponse(transData);
        }
    }

    @Override
    public long getCurrentRouteId() {
        // 0 is returned both for a missing passenger and for a real route id of 0.
        return mSctxPassenger == null ? 0 : mSctxPassenger.getCurrentRouteId();
    }

    @Override
    public int getOrderStage() {
        return mSctxPassenger == null ? 0 : mSctxPassenger.getOrderStage();
    }

    @Override
    public com.didi.common.map.model.LatLng getCurrentDriverPosition() {
        // Null when there is no passenger; otherwise whatever position the passenger returns is
        // converted.
        return mSctxPassenger == null ? null :
                Converter.convertFromGoogleLatLng(mSctxPassenger.getCurrentDriverPosition());
    }

    @Override
    public void destroy() {
        if (mSctxPassenger != null) {
            // getCarMarker may create and cache the common marker on the first call, and the
            // second call then returns that cached one. This must run before the map is cleared,
            // or a fresh marker would be built instead of the existing one being found.
            if (getCarMarker() != null && mMap != null) {
                mMap.remove(getCarMarker());
            }
            mSctxPassenger.destroy();
            if (mMarkerMap != null) {
                // Empties the shared map object held in the view tag, not just this reference;
                // nulling the field afterwards makes later getCarMarker calls return null.
                mMarkerMap.clear();
                mMarkerMap = null;
            }
        }
    }

    @Override
    public int getLeftEta() {
        return mSctxPassenger == null ? 0 : mSctxPassenger.getLeftEta();
    }

    @Override
    public int getLeftDistance() {
        return mSctxPassenger == null ? 0 : mSctxPassenger.getLeftDistance();
    }

    /**
     * Returns a marker only when the passenger, icon, marker map and Google car marker all exist.
     * A cache hit returns the stored wrapper. On a miss, the Google marker is wrapped with its
     * z-index truncated to int (3.7 becomes 3), and options are built with the stored icon, centre
     * anchor, and the marker's current position and rotation.
     */
    @Override
    public com.didi.common.map.model.Marker getCarMarker() {
        com.didi.common.map.model.Marker markerResult = null;
        if (mSctxPassenger != null && mCommonBitmap != null) {
            Marker carMarker = mSctxPassenger.getCarMarker();
            if (mMarkerMap != null && carMarker != null) {
                markerResult = mMarkerMap.get(carMarker);
                if (markerResult == null) {
                    MarkerDelegate markerDelegate = new MarkerDelegate(carMarker, (int) carMarker.getZIndex(), mGoogleMap);
                    MarkerOptions options = new MarkerOptions();
                    options.icon(mCommonBitmap);
                    options.anchor(0.5f, 0.5f);
                    options.position(Converter.convertFromGoogleLatLng(carMarker.getPosition()));
                    options.rotation(carMarker.getRotation());
                    // Clears the existing group under this tag first, then adds the new marker
                    // under the same tag.
                    mMap.removeElementGroupByTag("CAR_SLIDING_MARKER_TAG");
                    markerResult = mMap
                            .addMarker("CAR_SLIDING_MARKER_TAG", markerDelegate, options);
                    // Caching under the Google marker makes later calls return this same common
                    // marker until destroy clears the map.
                    mMarkerMap.put(carMarker, markerResult);
                }
            }
        }
        return markerResult;
    }

    @Override
    public void zoomToNaviRoute() {
        if (mSctxPassenger != null) {
            mSctxPassenger.zoomToNaviRoute();
        }
    }

    @Override
    public void setNavLogger(NavLogger logger) {
        if (mSctxPassenger != null) {
            mSctxPassenger.setNavLogger(GoogleAdapter.convertToGoogleNavLogger(logger));
        }
    }

    @Override
    public void setEraseHistoryTrack(boolean isErase) {
        // do nothing
    }

    @Override
    public void zoomToNaviRoute(List<com.didi.common.map.model.LatLng> points,
                                List<IMapElement> elements) {
        // Only elements that are common Markers with a non-null position contribute extra points;
        // other element types are ignored. The list is built even when no passenger exists.
        ArrayList<LatLng> googleLatlngs = new ArrayList<>();
        if (elements != null) {
            for (IMapElement element : elements) {
                if (element instanceof com.didi.common.map.model.Marker) {
                    com.didi.common.map.model.Marker commonMarker = (com.didi.common.map.model.Marker) element;
                    if (commonMarker.getPosition() != null) {
                        googleLatlngs.add(Converter.convertToGoogleLatLng(commonMarker.getPosition()));
                    }
                }
            }
        }
        if (mSctxPassenger != null) {
            mSctxPassenger.zoomToNaviRoute(Converter.
                    convertToGoogleLatLngs(points), googleLatlngs);
        }
    }

    @Override
    public void zoomToNaviRoute(List<com.didi.common.map.model.LatLng> points) {
        if (mSctxPassenger != null) {
            mSctxPassenger.zoomToNaviRoute(Converter.convertToGoogleLatLngs(points));
        }
    }

    @Override
    public void setZoomPointsElements(List<com.didi.common.map.model.LatLng> points, final List<IMapElement> elements) {
        // Zooms immediately with these points instead of storing them.
        zoomToNaviRoute(points, elements);
    }

    @Override
    public void setZoomPoints(List<com.didi.common.map.model.LatLng> points) {
        // Zooms immediately with the points; nothing is stored for later.
        zoomToNaviRoute(points);
    }

    @Override
    public void setTrafficDownloaderEnabled(boolean isEnable) {
        if (mSctxPassenger != null) {
            mSctxPassenger.setTrafficDownloaderEnabled(isEnable);
        }
    }

    @Override
    public void setRoutePersonalCallback(final IRoutePersonalCallback callback) {
        if (mSctxPassenger != null) {
            mSctxPassenger.setRoutePersonalCallback(new DidiRoutePersonalCallback() {
                @Override
                public void onRoutePersonalResult(int retCode, String msg) {
                    // The return code and message pass through unchanged.
                    callback.onRoutePersonalResult(retCode, msg);
                }
            });
        }
    }

    @Override
    public void setClientVersion(String clientVersion) {
        if (mSctxPassenger != null) {
            mSctxPassenger.setClientVersion(clientVersion);
        }
    }

    @Override
    public void setPsgBizType(int bizType) {
        if (mSctxPassenger != null) {
            mSctxPassenger.setPsgBizType(bizType);
        }
    }

    @Override
    public void setDebugUrls(boolean isPre) {
        if (mSctxPassenger != null) {
            mSctxPassenger.setDebugUrls(isPre);
        }
    }

    @Override
    public void setAutoZoomToNaviRoute(boolean enabled) {

    }

    @Override
    public boolean isAutoZoomToNaviRoute() {
        // Always false; setAutoZoomToNaviRoute has no effect in this adapter.
        return false;
    }

    @Override
    public void setOrderRouteResponse(byte[] transData, boolean isAllResponse) {
        if (mSctxPassenger != null) {
            mSctxPassenger.setOrderRouteResponse(transData, isAllResponse);
        }
    }

    @Override
    public int getOrderRouteParseRet() {
        // Always 0, whatever response was set.
        return 0;
    }
}
