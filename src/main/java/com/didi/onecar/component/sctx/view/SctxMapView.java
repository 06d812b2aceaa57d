/*
 * Implements SctxView on top of a map and the shared SctxPassenger: almost every call forwards to
 * the passenger and is skipped while no passenger has been set. Its own map work is limited to
 * setting padding and collecting map elements by group tag for zooming. The car marker is cached
 * only when getCarMarkerTag runs, so setCarIcon updates the marker, and getCarPosition returns a
 * position, only after that call.
 */
package com.didi.onecar.component.sctx.view;

import android.content.Context;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.navigation.SctxPassenger;
import com.didi.common.navigation.callback.sctx.ISctxRouteChangeCallback;
import com.didi.onecar.util.Logger2;
import com.didi.sdk.log.util.UiThreadHandler;

import java.util.ArrayList;
import java.util.List;

public class SctxMapView implements SctxView {

    private Context context;
    private Map map;
    private SctxPassenger passenger;
    private Marker carMarker;
    private BitmapDescriptor carIcon;

    public SctxMapView(Context context, Map map) {
        this.context = context;
        this.map = map;
        // Starts with zero padding; setLineMargin sets it later.
        map.setPadding(0, 0, 0, 0);
    }

    @Override
    public void setPassenger(SctxPassenger passenger) {
        this.passenger = passenger;
    }

    @Override
    public void setRouteChangeListener(ISctxRouteChangeCallback routeChangeCallback) {
        if (null != passenger) {
            passenger.setRouteChangeCallback(routeChangeCallback);
        }
    }

    @Override
    public void setCarIcon(BitmapDescriptor iconDescriptor) {
        // The passenger always gets the icon; the cached marker is given the new icon only when
        // the descriptor differs by reference from the last one applied.
        if (null != passenger) {
            passenger.setCarMarkerBitmap(iconDescriptor);
        }
        if (null != carMarker && carIcon != iconDescriptor) {
            carMarker.setIcon(context, iconDescriptor);
            carIcon = iconDescriptor;
        }
    }

    @Override
    public void setEraseHistory(boolean isErase) {
        if (null != passenger) {
            passenger.setEraseHistoryTrack(isErase);
        }
    }

    @Override
    public void zoomToRoute(List<LatLng> points) {
        if (null != passenger) {
            passenger.zoomToNaviRoute(points);
        }
    }

    @Override
    public void zoomToRouteWithElements(List<LatLng> points, List<IMapElement> markers) {
        if (null != passenger) {
            passenger.zoomToNaviRoute(points, markers);
        }
    }

    @Override
    public void zoomToRouteTags(final List<LatLng> points, final List<String> tags) {
        if (null != passenger) {
            // For tags ["a","b"], elements of both groups are merged in tag order; tags whose
            // group is null or empty add nothing.
            List<IMapElement> markers = new ArrayList<IMapElement>();
            ArrayList<IMapElement> groupElements = null;
            if (null != tags && tags.size() > 0) {
                for (String tag : tags) {
                    groupElements = map.getElementGroup(tag);
                    if (null != groupElements && groupElements.size() > 0) {
                        markers.addAll(groupElements);
                        Logger2.debug("sctx zoomToNaviRouteTags tag=" + tag + " groupElements=" + (groupElements != null ? groupElements.toString() : null));
                    }
                }
            }
            final List<IMapElement> finalMarkers = markers;
            // The zoom runs on the UI thread 200 ms later with the collected elements, unlike
            // setZoomPoints, which applies at once.
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    passenger.zoomToNaviRoute(points, finalMarkers);
                }
            }, 200);
        }
    }

    @Override
    public void setZoomPoints(List<LatLng> points, List<String> tags) {
        if (null != passenger) {
            List<IMapElement> markers = new ArrayList<IMapElement>();
            if (null != tags && tags.size() > 0) {
                for (String tag : tags) {
                    ArrayList<IMapElement> groupElements = map.getElementGroup(tag);
                    if (null != groupElements && groupElements.size() > 0) {
                        markers.addAll(map.getElementGroup(tag));
                    }
                }
            }
            // An empty or null tag list still passes an empty element list, not null.
            passenger.setZoomPointsElements(points, markers);
        }
    }

    @Override
    public void zoomToRouteElements(List<LatLng> points, List<IMapElement> markers) {
        if (null != passenger) {
            passenger.zoomToNaviRoute(points, markers);
        }
    }

    @Override
    public String getCarMarkerTag() {
        if (null != passenger) {
            // Side effect: caches the passenger's car marker, which setCarIcon and getCarPosition
            // depend on. Returns the fixed tag when a marker exists and an empty string otherwise.
            carMarker = passenger.getCarMarker();
            return null != carMarker ? "CAR_SLIDING_MARKER_TAG" : "";
        } else {
            return "";
        }

    }

    @Override
    public LatLng getCarPosition() {
        // Null until getCarMarkerTag has found a marker.
        return null != carMarker ? carMarker.getPosition() : null;
    }

    @Override
    public void setLineMargin(int left, int top, int right, int bottom) {
        if (null != passenger) {
            passenger.setNavigationLineMargin(left, top, right, bottom);
        }
        // Padding is applied to the map even when no passenger is set.
        map.setPadding(left, top, right, bottom);
    }

    @Override
    public long getRouteId() {
        // -1 signals that no passenger is attached.
        return null != passenger ? passenger.getCurrentRouteId() : -1;
    }

    @Override
    public void show() {
        if (null != passenger) {
            passenger.show();
        }
    }

    @Override
    public void hide() {
        if (null != passenger) {
            passenger.hide();
        }
    }

    /**
     * Destroys the passenger, which is shared with the presenter that supplied it.
     */
    @Override
    public void destroy() {
        if (null != passenger) {
            passenger.destroy();
        }
    }

    @Override
    public View getView() {
        // There is no Android view: everything is drawn on the map.
        return null;
    }
}
