/*
 * Contract through which a map-line presenter drives the map. It covers UI switches, zoom, gesture
 * and vendor listeners, and centring and offsets. It also covers markers, lines, circles, routes
 * and info windows addressed by string tags or holder names, plus route search and clearing or
 * hiding the map. MapLinePresenter uses the UI switches on every add and vendor change, and pairs
 * the vendor listener add and remove calls.
 */
package com.didi.onecar.component.mapline.core;

import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.LineOptions;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.navigation.callback.navi.ISearchRouteCallback;
import com.didi.common.navigation.data.GpsLocation;
import com.didi.onecar.base.ViewProvider;

import java.util.List;

abstract public interface MapLineView extends ViewProvider {
    /**
     * Type codes for markers; the addMarker and addTaggedMarker overloads take an int type.
     */
    int TYPE_START = 0;
    int TYPE_END = 1;
    int TYPE_WAYPOINT = 2;
    /**
     * Tags for the start marker's view and name list; the end marker has matching pairs below.
     */
    public static final String TAG_START_VIEW = "tag_marker_start_view";
    public static final String TAG_START_NAME_LIST = "tag_marker_start_name_list";

    public static final String TAG_END_VIEW = "tag_marker_end_view";
    public static final String TAG_END_NAME_LIST = "tag_marker_end_name_list";

    /**
     * MapLinePresenter.initUiSettings sets this to true, zoom controls and touch to false, and all
     * gestures to true.
     */
    public void setCompassEnabled(boolean compassEnabled);

    public void refreshMap();

    /**
     * MapLinePresenter forwards its arguments here unchanged.
     */
    public void setLogoGravity(int Gravity, int leftMargin, int topMargin,
                               int rightMargin, int bottomMargin);

    public void setZoomControlsEnabled(boolean newZoomControlsEnabled);

    public void addZoomChangeListener(Map.OnZoomChangeListener zoomChangeListener);

    public void removeZoomChangeListener(Map.OnZoomChangeListener zoomChangeListener);

    public void addMapGestureListener(Map.OnMapGestureListener mapGestureListener);

    public void removeMapGestureListener(Map.OnMapGestureListener mapGestureListener);

    public void setAllGesturesEnabled2(boolean enabled);

    public void setTouchEnabled(boolean touchEnabled);

    public void setCenter(LatLng latLng);

    public void setMapType(int mapType);

    public LatLng offsetLatLng(LatLng latLng, float offsetX, float offsetY);

    public double scaleDistance(double distance);

    public void setRotateGesturesEnabled2(boolean enabled);

    public Marker addMarker(LatLng latLng, String tag, int type);

    public Marker addTaggedMarker(LatLng latLng, String tag, int type);

    public Marker addMarker(String markerHolderName, MarkerOptions markerOptions);

    public void moveMarker(String tag, LatLng latLng);

    public Line addLine(String lineHolderName, LineOptions markerOptions);

    public void updateLine(String lineHolderName, LineOptions markerOptions);

    public void stopAnimation();

    public void startAnimation();

    /**
     * Returns an int for the added route; the flags say whether start and end markers are drawn
     * with it.
     */
    public int addRoute(String tag, int style, LatLng start, LatLng end, List<LatLng> passPoints, boolean haveStartMarker, boolean haveEndMarker);

    public void clearRoutes();

    public void setMarkerClickListener(Marker marker, Map.OnMarkerClickListener markerClickListener);

    public void clearElementGroup(String elementHolderName);

    public boolean hasElementGroup(String tag);

    public void addRadiusOverlay(String markerHolderName, double radius, int fillColor, int storkColor);

    public void showInfoWindow(String tag, View view, Map.OnInfoWindowClickListener infoWindowClickListener);

    public void setMarkerClickListenerByTag(String tag, Map.OnMarkerClickListener markerClickListener);

    public void removeMarkerByTag(String tag);

    public void addCircle(String tag, CircleOptions circleOptions);

    public void clearMarkers();

    public void drawPoints(String mTag, List<LatLng> points, int routeColor);

    public void drawPointsWithStyle(String mTag, List<LatLng> latlngs, boolean isDotType, int routeColor);

    public LatLng getCenter();

    /**
     * MapLinePresenter passes the same listener object here in onAdd and to the remove call in
     * onRemove.
     */
    public void addMapVendorChangeListener(Map.OnMapVendorChangeListener mapVendorChangeListener);

    public void removeMapVendorChangeListener(Map.OnMapVendorChangeListener mapVendorChangeListener);

    /**
     * Called by MapLinePresenter.onAdd only when assignMapVendor returns a vendor.
     */
    public void setMapVendor(MapVendor mapVendor);

    /**
     * Returns a boolean at once and reports the route through routeCallback.
     */
    public boolean searchRoute(GpsLocation startGpsLocation, LatLng end, List<LatLng> passlist,
                               boolean onlineRequest, ISearchRouteCallback routeCallback);

    public void clearMap();

    public void hideOverlays();

    public void showMap();
}
