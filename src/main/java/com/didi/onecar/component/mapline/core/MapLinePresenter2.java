/*
 * Wraps one map object and turns the presenters' marker, line, circle, route, camera and listener
 * calls into calls on that map, finding map elements by group tag. Start and end markers each
 * consist of a pin plus an optional address label, and both are placed and removed together under
 * fixed tags. A navigation helper is created on the first route call and then shared by addRoute,
 * removeRoute and calculateRoute. Waypoints and overlay flags set by one of those calls are
 * therefore set on the same object the next call uses. Route ids returned by addRoute are kept so
 * that clearRoutes or setMapType can take them off. The pulse drawer is also built on demand, and
 * stopPulse drops it.
 */
package com.didi.onecar.component.mapline.core;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.Projection;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.Circle;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.LineOptions;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.navigation.DidiNavigation;
import com.didi.common.navigation.callback.navi.ISearchRouteCallback;
import com.didi.common.navigation.data.GpsLocation;
import com.didi.common.navigation.data.PassengerOrderRouteReqParam;
import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.onecar.base.GlobalContext;
import com.didi.onecar.component.infowindow.helper.InfoWindowBuilder;
import com.didi.onecar.component.mapline.factory.LineOptionsFactory;
import com.didi.onecar.component.mapline.factory.StartEndMarkerFactory;
import com.didi.onecar.component.mapline.pulse.AddressMarker;
import com.didi.onecar.component.mapline.pulse.PulseCircleDrawer;
import com.didi.onecar.util.StringUtils;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.util.WindowUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图画线封装类
 */
public final class MapLinePresenter2 implements MapLineView {
    /**
     * Every method dereferences this without a check, so the constructor must receive a non-null
     * map.
     */
    private Map map;
    /**
     * Used to build the marker icons, the address labels and the navigation helper.
     */
    private Context context;

    public MapLinePresenter2(Context context, Map map) {
        this.context = context;
        this.map = map;
        // 永不执行的热补丁引用
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /***********************地图相关接口封装*****************************************/

    public void switchMapVendor(MapVendor mapVendor) {
        map.switchMapVendor(mapVendor);
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        map.getUiSettings().setRotateGesturesEnabled(enabled);
    }

    public void setTiltEnabled(boolean enabled) {
        map.getUiSettings().setTiltEnabled(enabled);
    }

    public void setZoomFromCenterByDoubleClickEnabled(boolean enabled) {
        map.getUiSettings().setZoomFromCenterByDoubleClickEnabled(enabled);
    }

    public void setZoomFromCenterByGestureEnabled(boolean enabled) {
        map.getUiSettings().setZoomFromCenterByGestureEnabled(enabled);
    }

    public void setAllGesturesEnabled(boolean enabled) {
        map.getUiSettings().setAllGesturesEnabled(enabled);
    }

    public void setLogoGravityWithMargin(int logoGravity, int bottomMargin, int leftMargin, int topMargin, int rightMargin) {
        // The margins are passed on in the order left, right, bottom, top, which differs from this
        // method's own parameter order; setLogoGravity reorders its arguments into this method's
        // order.
        map.getUiSettings().setLogoGravityWithMargin(logoGravity, leftMargin, rightMargin, bottomMargin, topMargin);
    }

    public void showLocationMarker() {
        // Walks every business context reachable from the global one and turns its location marker
        // on. A missing context, array or location is skipped, so when there are none nothing
        // happens.
        BusinessContext businessContext = GlobalContext.getBusinessContext();
        if (businessContext != null) {
            BusinessContext[] businessContexts = businessContext.getAllBizContexts();
            if (businessContexts != null && businessContexts.length > 0) {
                for (BusinessContext context : businessContexts) {
                    if (context != null && context.getLocation() != null) {
                        context.getLocation().setLocationMarkerVisible(true);
                    }
                }
            }
        }
    }

    /**
     * Mirror of showLocationMarker: each business context that has a location gets its location
     * marker turned off.
     */
    public void hideLocationMarker() {
        BusinessContext businessContext = GlobalContext.getBusinessContext();
        if (businessContext != null) {
            BusinessContext[] businessContexts = businessContext.getAllBizContexts();
            if (businessContexts != null && businessContexts.length > 0) {
                for (BusinessContext context : businessContexts) {
                    if (context != null && context.getLocation() != null) {
                        context.getLocation().setLocationMarkerVisible(false);
                    }
                }
            }
        }
    }

    @Override
    @Deprecated
    public final View getView() {
        // Always returns null, so callers get no view from this class.
        return null;
    }

    public void enableTraffic() {
        map.setTrafficEnabled(true);
    }

    public void disableTraffic() {
        map.setTrafficEnabled(false);
    }

    /**
     * Only the start and end pins, their labels and the pulse go; lines, circles and routes stay
     * on the map.
     */
    public void clearAll() {
        removeStartMarker();
        removeEndMarker();
        stopPulse();
    }

    /**
     * These hold the current address labels, and the remove methods reset them to null. The labels
     * leave the map because their tag groups are removed, not through these fields.
     */
    private AddressMarker startNameOverlay;
    private AddressMarker endNameOverlay;

    public Marker addStartMarker(LatLng startPointLatLng, String startAddress, int markerIndex) {
        Marker marker = null;
        // A null position returns null before anything is removed, so an existing start marker
        // stays.
        if (startPointLatLng == null) return null;
        // Clearing both start groups first means a repeated call replaces the pin and label
        // instead of stacking a second set.
        removeStartMarker();
        // With a null or empty address no label is made and only the pin is added.
        if (!StringUtils.isEmpty(startAddress)) {
            startNameOverlay = new AddressMarker(context, "tag_marker_start_name_list", startPointLatLng,
                    startAddress);
            startNameOverlay.show(map);
        }
        // Index 1 gives the worded start icon and 2 the plain icon. Any other value, for example
        // 0, falls to the secondary options, which the factory builds with the same icon as index
        // 1.
        switch (markerIndex) {
            case 1:
                marker = map.addMarker("tag_marker_start_view", StartEndMarkerFactory.startMarkerOptions(context, startPointLatLng));
                break;
            case 2:
                marker = map.addMarker("tag_marker_start_view", StartEndMarkerFactory.startPlainMarkerOptions(context, startPointLatLng));
                break;
            default:
                marker = map.addMarker("tag_marker_start_view", StartEndMarkerFactory.startMarkerOptionsSecondary(context, startPointLatLng));
        }
        return marker;
    }

    public Marker addEndMarker(LatLng endPointLatLng, String endAddress, int markerIndex) {
        Marker marker = null;
        // Same flow as addStartMarker, using the end tags: a null position returns null and leaves
        // the old end marker in place.
        if (endPointLatLng == null) return null;
        removeEndMarker();
        if (!StringUtils.isEmpty(endAddress)) {
            endNameOverlay = new AddressMarker(context, "tag_marker_end_name_list", endPointLatLng,
                    endAddress);
            endNameOverlay.show(map);
        }
        // 1 gives the worded end icon, 2 the plain one, and every other index gives the secondary
        // options, which use the worded icon again.
        switch (markerIndex) {
            case 1:
                marker = map.addMarker("tag_marker_end_view", StartEndMarkerFactory.endMarkerOptions(context, endPointLatLng));
                break;
            case 2:
                marker = map.addMarker("tag_marker_end_view", StartEndMarkerFactory.endPlainMarkerOptions(context, endPointLatLng));
                break;
            default:
                marker = map.addMarker("tag_marker_end_view", StartEndMarkerFactory.endMarkerOptionsSecondary(context, endPointLatLng));
        }
        return marker;
    }

    public void removeStartMarker() {
        // The pin group and the label group are removed by tag, so anything else added under these
        // tags goes with them.
        removeElementGroup("tag_marker_start_view");
        removeElementGroup("tag_marker_start_name_list");
        startNameOverlay = null;
    }

    public void removeEndMarker() {
        removeElementGroup("tag_marker_end_view");
        removeElementGroup("tag_marker_end_name_list");
        endNameOverlay = null;
    }

    @Override
    public Marker addMarker(String groupName, MarkerOptions options) {
        return map.addMarker(groupName, options);
    }

    public void setMarkerPosition(String groupName, LatLng position) {
        // Only the marker that InfoWindowBuilder finds for the group is moved; if none is found,
        // nothing changes.
        Marker marker = InfoWindowBuilder.getMarker(groupName, map);
        if (marker != null) {
            marker.setPosition(position);
        }
    }

    public void setGroupMarkerClickListener(String groupName, Map.OnMarkerClickListener listener) {
        // Every Marker in the group gets the listener and other element types are skipped; a
        // missing group does nothing.
        ArrayList<IMapElement> elements = map.getElementGroup(groupName);
        if (elements != null) {
            for (IMapElement mapElement : elements) {
                if (mapElement instanceof Marker) {
                    ((Marker) mapElement).setOnMarkerClickListener(listener);
                }
            }
        }
    }

    @Override
    public void setMarkerClickListener(Marker marker, Map.OnMarkerClickListener listener) {
        if (marker != null) {
            marker.setOnMarkerClickListener(listener);
        }
    }

    @Override
    public Line addLine(String groupName, LineOptions options) {
        return map.addLine(groupName, options);
    }

    public void removeElementGroup(String groupName) {
        map.removeElementGroupByTag(groupName);
    }

    /**
     * Built lazily by whichever route method runs first, then reused, so state set on it by one
     * call is present for the next.
     */
    private DidiNavigation navigation;
    /**
     * The routes addRoute put on the map, for clearRoutes.
     */
    private final List<Integer> routeIds = new ArrayList<>();

    /**
     * 将经纬度按屏幕像素偏移后再换算回经纬度
     *
     * @param topLatlng 原始经纬度
     * @param x         x方向像素偏移
     * @param y         y方向像素偏移
     */
    @Override
    public LatLng offsetLatLng(LatLng topLatlng, float x, float y) {
        // Starting from the input means a missing projection, a null input or a failed conversion
        // returns the input unchanged. For example, with x = 0 and y = -50 the result is the spot
        // 50 pixels above the original on screen.
        LatLng latLng = topLatlng;
        Projection projection = map.getProjection();
        if (projection != null && topLatlng != null) {
            PointF pointF = null;
            // An exception from the projection is printed and swallowed, and pointF stays null, so
            // the offset step is skipped.
            try {
                pointF = projection.toScreenLocation(topLatlng);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pointF != null) {
                pointF.offset(x, y);
                latLng = projection.fromScreenLocation(pointF);
            }
        }
        return latLng;
    }

    /**
     * Created on the first startPulse, reused by later calls, and set back to null by stopPulse.
     */
    private PulseCircleDrawer trailOverlay;

    public void startPulse(LatLng latLng) {
        // An existing drawer is reused, so a second startPulse restarts the same drawer at the new
        // point instead of adding another.
        if (trailOverlay == null) {
            trailOverlay = new PulseCircleDrawer(map);
        }
        trailOverlay.start(latLng);
    }

    public void stopPulse() {
        if (trailOverlay != null) {
            // The field is cleared after stopping, so the next startPulse builds a fresh drawer.
            trailOverlay.stop();
            trailOverlay = null;
        }
    }

    public void drawSolidLine(String groupName, List<LatLng> latLngs, boolean arrow, int z) {
        // Starts from the factory's solid preset, then replaces its color code 0 with 6 and sets
        // end type 1. With z <= 0 the factory's level-8 z-index is kept.
        LineOptions options = LineOptionsFactory.solidLineOptions(latLngs);
        options.color(6);
        options.lineEndType(1);
        if (z > 0) {
            options.zIndex(z);
        }
        options.directionArrow(arrow);
        drawLine(groupName, options);
    }

    public void drawLine(String groupName, LineOptions options) {
        map.addLine(groupName, options);
    }

    public void drawDottedLine(String groupName, List<LatLng> latLngs, int z) {
        // Same z rule as drawSolidLine. Width 28 and spacing 100 replace the factory's dotted
        // width of 9.
        LineOptions dotted = LineOptionsFactory.dottedLineOptions(latLngs);
        dotted.lineEndType(1);
        if (z > 0) {
            dotted.zIndex(z);

        }
        dotted.width(28.0);//线段粗细
        dotted.spacing(100.0F);//空白宽度
        addLine(groupName, dotted);
    }

    @Override
    public int addRoute(String cityId, int productId, LatLng startPoint, LatLng endPoint, List<LatLng> wayPoints,
                 boolean withTraffic, boolean isPoolLine) {
        // The shared helper is created here if no earlier route call has made it.
        if (navigation == null) {
            navigation = new DidiNavigation(context, map);
        }

        DidiNavigation.RouteSearchOptions options = new DidiNavigation.RouteSearchOptions(
                startPoint, endPoint);

        // Waypoints are set when the list is non-empty. Otherwise, an empty list replaces whatever
        // an earlier call set on the shared helper.
        if (wayPoints != null && wayPoints.size() > 0) {
            navigation.setWayPoints(wayPoints);
        } else {
            navigation.setWayPoints(new ArrayList<LatLng>());
        }
        options.withTraffic = withTraffic;
        // The login token and phone number go with the route request.
        options.token = LoginFacade.getToken();
        options.phoneNumber = LoginFacade.getPhone();
        // A pool line sends request type 4, and every other line sends 3.
        PassengerOrderRouteReqParam passengerOrderRouteReqParam = new PassengerOrderRouteReqParam(cityId,
                productId, isPoolLine ? 4 : 3);
        options.passengerReqParam = passengerOrderRouteReqParam;
        // The returned id is recorded so that clearRoutes can remove it later; setMapType removes
        // it from the record.
        int code = navigation.addRoute(options);
        routeIds.add(code);
        return code;
    }

    public void removeRoute(int topId) {
        // The helper is created even for a removal, so this works before any addRoute. It does not
        // touch routeIds, so an id removed only here is removed again by clearRoutes.
        if (navigation == null) {
            navigation = new DidiNavigation(context, map);
        }
        navigation.removeRoute(topId);
    }

    public boolean calculateRoute(GpsLocation gpsLocation, LatLng endLatlng, List<LatLng> passengeLatlngs, boolean withTraffic,
                     ISearchRouteCallback routeCallback) {
        if (this.navigation == null) {
            navigation = new DidiNavigation(context, map);
        }
        // Turns off the helper's navigation overlay, zoom-to-route animation, marker overlay,
        // default resources and nav overlay. These flags are set on the shared helper that
        // addRoute uses too.
        navigation.setNavigationOverlayEnable(false);
        navigation.setZoomToRouteAnimEnable(false);
        navigation.setMarkerOvelayVisible(false);
        navigation.setUseDefaultRes(false);
        navigation.setNavOverlayVisible(false);
        // The list is passed as given, null included, and replaces any waypoints addRoute set.
        navigation.setWayPoints(passengeLatlngs);
        // gpsLocation is dereferenced here and below, so it must not be null. Its latitude and
        // longitude become the search start.
        navigation.onLocationChanged(gpsLocation, 0, "");
        LatLng startLatlng = new LatLng(gpsLocation.latitude, gpsLocation.longitude);
        DidiNavigation.RouteSearchOptions options = new DidiNavigation.RouteSearchOptions(
                startLatlng, endLatlng);
        options.withTraffic = withTraffic;
        // Returns the helper's result directly, and the search results go to routeCallback.
        return navigation.calculateRoute(options, routeCallback);
    }


    @Override
    public void addCircle(String groupName, CircleOptions options) {
        map.addCircle(groupName, options);
    }

    public void updateCircle(String groupName, double radius, int fillColor, int strokeColor) {
        // Only an existing circle found for the group is changed. addRadiusOverlay routes here, so
        // it never adds a circle.
        Circle circle = InfoWindowBuilder.getCircle(groupName, map);
        if (circle != null) {
            circle.setRadius(radius);
            circle.setFillColor(fillColor);
            circle.setStrokeColor(strokeColor);
        }
    }

    public double metersPerPixel(double pixels) {
        // Returns 0 when there is no projection; otherwise it converts the given pixel count to
        // meters.
        if (map.getProjection() != null) {
            return map.getProjection().metersPerPixel(pixels);
        }
        return 0;
    }

    public void addOnMapGestureListener(Map.OnMapGestureListener listener) {
        map.addOnMapGestureListener(listener);
    }

    public void removeOnMapGestureListener(Map.OnMapGestureListener listener) {
        map.removeOnMapGestureListener(listener);
    }

    public void addOnZoomChangeListener(Map.OnZoomChangeListener listener) {
        map.addOnZoomChangeListener(listener);
    }

    public void removeOnZoomChangeListener(Map.OnZoomChangeListener listener) {
        map.removeOnZoomChangeListener(listener);
    }

    public void addOnMapVendorChangeListener(Map.OnMapVendorChangeListener listener) {
        map.addOnMapVendorChangeListener(listener);
    }

    public void removeOnMapVendorChangeListener(Map.OnMapVendorChangeListener listener) {
        map.removeOnMapVendorChangeListener(listener);
    }

    // 地图当前视野中心的经纬度
    public LatLng getCameraTarget() {
        // The camera position is used without a null check.
        return map.getCameraPosition().target;
    }

    @Override
    public void showInfoWindow(String groupName, View view, Map.OnInfoWindowClickListener listener) {
        // getInfoWindow builds a window on each call; if the group has no marker, nothing is
        // shown. A null listener is simply not set.
        Marker.InfoWindow infoWindow = getInfoWindow(groupName);
        if (infoWindow != null) {
            infoWindow.showInfoWindow(view);
            if (listener != null) {
                infoWindow.setOnInfoWindowClickListener(listener);
            }
        }
    }

    @Override
    public boolean hasElementGroup(String groupName) {
        ArrayList<IMapElement> elements = map.getElementGroup(groupName);
        // True only when the group exists and holds at least one element.
        return elements != null && elements.size() > 0;
    }

    public void hideInfoWindow(String groupName) {
        // Builds the window only to hide and destroy it. The marker itself stays on the map, which
        // is what removeMarkerByTag relies on.
        Marker.InfoWindow infoWindow = getInfoWindow(groupName);
        if (infoWindow != null) {
            infoWindow.hideInfoWindow();
            infoWindow.destroy();
        }
    }

    /**
     * 地图上根据groupName查找Marker，再获取InfoWindow
     *
     * @param groupName Marker所在分组
     */
    private Marker.InfoWindow getInfoWindow(String groupName) {
        // The window is built with WindowUtil's context, not the presenter's context.
        Marker marker = InfoWindowBuilder.getMarker(groupName, map);
        Marker.InfoWindow infoWindow = null;
        if (marker != null) {
            infoWindow = marker.buildInfoWindow(map, WindowUtil.mContext);
        }
        return infoWindow;
    }


    /***********************MapLineView: the presenters' calls*****************************************/

    @Override
    public void setCompassEnabled(boolean compassEnabled) {
        map.getUiSettings().setCompassEnabled(compassEnabled);
    }

    /**
     * Takes the start and end markers (and their labels) off and stops the pulse: see clearAll.
     */
    @Override
    public void refreshMap() {
        clearAll();
    }

    @Override
    public void setLogoGravity(int gravity, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        // Moves bottomMargin to the second position, the order setLogoGravityWithMargin expects.
        setLogoGravityWithMargin(gravity, bottomMargin, leftMargin, topMargin, rightMargin);
    }

    @Override
    public void setZoomControlsEnabled(boolean newZoomControlsEnabled) {
        map.getUiSettings().setZoomControlsEnabled(newZoomControlsEnabled);
    }

    @Override
    public void addZoomChangeListener(Map.OnZoomChangeListener zoomChangeListener) {
        addOnZoomChangeListener(zoomChangeListener);
    }

    @Override
    public void removeZoomChangeListener(Map.OnZoomChangeListener zoomChangeListener) {
        removeOnZoomChangeListener(zoomChangeListener);
    }

    @Override
    public void addMapGestureListener(Map.OnMapGestureListener mapGestureListener) {
        addOnMapGestureListener(mapGestureListener);
    }

    @Override
    public void removeMapGestureListener(Map.OnMapGestureListener mapGestureListener) {
        removeOnMapGestureListener(mapGestureListener);
    }

    @Override
    public void setAllGesturesEnabled2(boolean enabled) {
        setAllGesturesEnabled(enabled);
    }

    @Override
    public void setTouchEnabled(boolean touchEnabled) {
        map.getUiSettings().setTouchEnabled(touchEnabled);
    }

    @Override
    public void setCenter(LatLng latLng) {
        // A null target leaves the camera where it is.
        if (latLng != null) {
            map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }

    /**
     * The on-service page hands in the id addRoute returned: that route is taken off the map.
     */
    @Override
    public void setMapType(int mapType) {
        removeRoute(mapType);
        // Integer.valueOf makes this List.remove(Object), which removes the id itself. For
        // example, with ids [7, 9], setMapType(9) removes 9; remove(int) would instead look for
        // index 9.
        routeIds.remove(Integer.valueOf(mapType));
    }

    @Override
    public double scaleDistance(double distance) {
        // The distance is treated as a pixel count and converted to meters; with no projection the
        // result is 0.
        return metersPerPixel(distance);
    }

    @Override
    public void setRotateGesturesEnabled2(boolean enabled) {
        setRotateGesturesEnabled(enabled);
    }

    /**
     * The start marker (type picks its look, as addStartMarker's index) with its address label.
     */
    @Override
    public Marker addMarker(LatLng latLng, String tag, int type) {
        return addStartMarker(latLng, tag, type);
    }

    /**
     * The end marker with its address label.
     */
    @Override
    public Marker addTaggedMarker(LatLng latLng, String tag, int type) {
        return addEndMarker(latLng, tag, type);
    }

    @Override
    public void moveMarker(String tag, LatLng latLng) {
        // Moves the marker InfoWindowBuilder finds for the tag; nothing happens if none is found.
        setMarkerPosition(tag, latLng);
    }

    @Override
    public void updateLine(String lineHolderName, LineOptions options) {
        // Removing the whole group first drops every element under that name, not only the earlier
        // line.
        removeElementGroup(lineHolderName);
        drawLine(lineHolderName, options);
    }

    /**
     * Takes the start marker and its label off.
     */
    @Override
    public void stopAnimation() {
        removeStartMarker();
    }

    /**
     * Takes the end marker and its label off.
     */
    @Override
    public void startAnimation() {
        removeEndMarker();
    }

    @Override
    public void clearRoutes() {
        // Removes each recorded id in order and then empties the record, so a second call does
        // nothing.
        for (Integer id : routeIds) {
            removeRoute(id);
        }
        routeIds.clear();
    }

    @Override
    public void clearElementGroup(String elementHolderName) {
        removeElementGroup(elementHolderName);
    }

    @Override
    public void addRadiusOverlay(String markerHolderName, double radius, int fillColor, int storkColor) {
        // Updates an existing circle only; if the group has none, nothing is drawn.
        updateCircle(markerHolderName, radius, fillColor, storkColor);
    }

    @Override
    public void setMarkerClickListenerByTag(String tag, Map.OnMarkerClickListener markerClickListener) {
        setGroupMarkerClickListener(tag, markerClickListener);
    }

    /**
     * Hides (and drops) the info window of the marker under the tag.
     */
    @Override
    public void removeMarkerByTag(String tag) {
        hideInfoWindow(tag);
    }

    @Override
    public void clearMarkers() {
        // Like clearAll, except the pulse keeps running.
        removeStartMarker();
        removeEndMarker();
    }

    @Override
    public void drawPoints(String tag, List<LatLng> points, int routeColor) {
        // Always solid, because the style flag is false.
        drawPointsWithStyle(tag, points, false, routeColor);
    }

    @Override
    public void drawPointsWithStyle(String tag, List<LatLng> latlngs, boolean isDotType, int routeColor) {
        // The chosen preset keeps its width and level-8 z-index, and only the color is replaced.
        LineOptions options = isDotType ? LineOptionsFactory.dottedLineOptions(latlngs)
                : LineOptionsFactory.solidLineOptions(latlngs);
        options.color(routeColor);
        drawLine(tag, options);
    }

    @Override
    public LatLng getCenter() {
        return getCameraTarget();
    }

    @Override
    public void addMapVendorChangeListener(Map.OnMapVendorChangeListener mapVendorChangeListener) {
        addOnMapVendorChangeListener(mapVendorChangeListener);
    }

    @Override
    public void removeMapVendorChangeListener(Map.OnMapVendorChangeListener mapVendorChangeListener) {
        removeOnMapVendorChangeListener(mapVendorChangeListener);
    }

    @Override
    public void setMapVendor(MapVendor mapVendor) {
        switchMapVendor(mapVendor);
    }

    @Override
    public boolean searchRoute(GpsLocation startGpsLocation, LatLng end, List<LatLng> passlist,
                               boolean onlineRequest, ISearchRouteCallback routeCallback) {
        // The onlineRequest flag is passed on as withTraffic.
        return calculateRoute(startGpsLocation, end, passlist, onlineRequest, routeCallback);
    }

    /**
     * A page that takes the map over shows the passenger's own location marker.
     */
    @Override
    public void clearMap() {
        showLocationMarker();
    }

    /**
     * The traffic layer goes off.
     */
    @Override
    public void hideOverlays() {
        disableTraffic();
    }

    /**
     * A page that gives the map back hides the passenger's location marker it showed.
     */
    @Override
    public void showMap() {
        hideLocationMarker();
    }

}
