/*
 * Drives the lock-screen map. The constructor locks the map's UI, starts a location source and
 * decides once whether best-view framing may be used. Callers add or remove the start marker, hand
 * over or clear the car marker, and draw or clear a route through a lazily created DidiNavigation
 * whose last route id is kept in routeId. updateMapElements then gathers the car, location and
 * start markers. It either publishes them as a best-view event or applies fixed padding and fits
 * the camera to them itself.
 */
package com.didi.onecar.component.lockscreen.view;

import android.content.Context;
import android.text.TextUtils;

import com.didi.common.map.Map;
import com.didi.common.map.UiSettings;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.navigation.DidiNavigation;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.component.lockscreen.camera.CameraOptions;
import com.didi.onecar.component.lockscreen.camera.MapCameraController;
import com.didi.onecar.component.lockscreen.map.MapLocation;
import com.didi.onecar.component.lockscreen.model.LockScreenMapElements;
import com.didi.onecar.component.lockscreen.model.LockScreenWaitBean;
import com.didi.onecar.component.mapline.core.MapLocationHelper;
import com.didi.onecar.component.mapline.factory.StartEndMarkerFactory;
import com.didi.onecar.location.LocationHelper2;
import com.didi.onecar.util.DisplayUtil;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.RemoteConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 锁屏地图操作帮助类
 */
public class LockScreenMapHelper {

    /**
     * Side and bottom margin in dp; the top margin is always half the screen height instead.
     */
    private static final int edgePadding = 130;
    private DidiNavigation navigation;
    private Marker startMarker;
    private Map map;
    private Marker carMarker;
    private Context context;
    /**
     * Camera controller that fits the gathered elements and receives the same padding as the map.
     */
    private MapCameraController lockScreenView;
    private MapLocationHelper locationHelper;
    /**
     * Set only in the constructor and cleared once a booking or carpool order is seen; nothing in
     * this class sets it back to true.
     */
    private boolean bestViewEnabled;
    private int screenHeight;
    /**
     * Id returned by the last addRoute call; clearRoute removes the route with this id.
     */
    private int routeId;

    public LockScreenMapHelper(Context context, Map map, String bizId) {
        this.map = map;
        this.context = context;

        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);  //隐藏放大缩小按钮
        uiSettings.setTouchEnabled(false);
        uiSettings.setAllGesturesEnabled(false);   //禁用所有手势
        uiSettings.setCompassEnabled(true);

        lockScreenView = new MapCameraController(context, map);
        // MapLocation is started here and wrapped at once; locationHelper is set only here and
        // never cleared, so within this class it is not null after construction.
        MapLocation mapLocation = new MapLocation(context.getApplicationContext(), map, null);
        mapLocation.start();
        locationHelper = MapLocationHelper.create(mapLocation);

        Logger2.print("ldx", "bizId .. " + bizId);
        // By operator precedence this passes when bizId matches premium, flash or firstclass,
        // ignoring case; any other value leaves best view off whatever the remote toggle says.
        if ((!TextUtils.isEmpty(bizId) && "premium".equalsIgnoreCase(bizId) ||
                "flash".equalsIgnoreCase(bizId)) || "firstclass".equalsIgnoreCase(bizId)) {
            if (RemoteConfig.isToggleOn("driver_psnger_route_v2_psngerapp_toggle_v5")) {
                bestViewEnabled = true;
            }
        }
        // Read once; both framing paths use half of it as the top padding, e.g. 960 px on a
        // display 1920 px tall.
        screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 添加起点marker
     */
    public void addStartMarker(LatLng latLng) {
        // Only the first call adds a marker; later calls keep the old position until
        // removeStartMarker clears the field.
        if (startMarker == null) {
            MarkerOptions markerOptions = StartEndMarkerFactory.startMarkerOptionsSecondary(
                    context, latLng);
            startMarker = map.addMarker(markerOptions);
        }
    }

    /**
     * 删除起点marker
     */
    public void removeStartMarker() {
        if (startMarker != null) {
            map.remove(startMarker);
            startMarker = null;
        }
    }

    /**
     * 显示用户位置
     */
    public void showLocationMarker() {
        if (locationHelper != null) {
            locationHelper.showLocationMarker();
        }
    }

    /**
     * 隐藏用户位置
     */
    public void hideLocationMarker() {
        if (locationHelper != null) {
            locationHelper.hideLocationMarker();
        }
    }

    /**
     * 获取用户位置点 可能为空。
     */
    public List<Marker> getLocationMarkers() {
        return locationHelper != null ? locationHelper.getLocationMarkers() : null;
    }

    /**
     * Removal of this marker then goes through removeCarMarker; while the field is null,
     * updateMapElements looks the car up by tag.
     */
    public void setCarMarker(Marker carMarker) {
        this.carMarker = carMarker;
    }

    /**
     * 删除车点
     */
    public void removeCarMarker() {
        if (carMarker != null) {
            map.remove(carMarker);
            carMarker = null;
        }
    }

    /**
     * 绘制实时路线
     */
    public void drawRoute(List<LatLng> latLngs) {

        // Created lazily here or in clearRoute, whichever runs first, and reused after that.
        if (navigation == null) {
            navigation = new DidiNavigation(context, map);
        }
        Logger2.log(" onSerivce addRoute latLngs=" + latLngs);

        // Two points give a plain start-to-end route; a null list or one with fewer than two
        // points leaves the current route untouched.
        if (latLngs != null && latLngs.size() == 2) {

            // The previous route id is removed before a new id replaces it in routeId.
            clearRoute();
            DidiNavigation.RouteSearchOptions routeSearchOptions = new DidiNavigation.RouteSearchOptions(
                    latLngs.get(0), latLngs.get(1));
            routeId = navigation.addRoute(routeSearchOptions);
        } else if (latLngs != null && latLngs.size() > 2) {

            clearRoute();
            List<LatLng> wayPoints = new ArrayList<LatLng>();
            int size = latLngs.size();
            // Every point between the first and last becomes a waypoint, e.g. five points give
            // waypoints at indices 1, 2 and 3.
            for (int i = 1; i <= size - 2; i++) {
                wayPoints.add(latLngs.get(i));
            }
            navigation.setWayPoints(wayPoints);
            DidiNavigation.RouteSearchOptions routeSearchOptions = new DidiNavigation.RouteSearchOptions(
                    latLngs.get(0), latLngs.get(size - 1));
            routeId = navigation.addRoute(routeSearchOptions);
        }
    }

    /**
     * 清除实时路线
     */
    public void clearRoute() {
        if (navigation == null) {
            navigation = new DidiNavigation(context, map);
        }
        navigation.removeRoute(routeId);
    }


    /**
     * 更新地图元素
     */
    public void updateMapElements(LockScreenWaitBean wiatDriverBean, boolean isCancelOrTimeout) {
        // A cancelled or timed-out order leaves markers and camera as they are.
        if (isCancelOrTimeout) {
            return;
        }

        if (wiatDriverBean != null) {
            // Booking and carpool orders turn best view off for the rest of this helper's life.
            if (wiatDriverBean.isBooking || wiatDriverBean.isCarpool) {
                bestViewEnabled = false;
                Logger2.logWithTag("ldx", "isSctx ... " + bestViewEnabled + " booking " + wiatDriverBean
                        .isBooking + " isBegin " + wiatDriverBean.isBegin + " isCarpool " +
                        wiatDriverBean
                                .isCarpool);
            }
        }

        List<IMapElement> mapElements = new ArrayList<IMapElement>();
        // With no car marker set, the first element of the group tagged with the bean's
        // carMarkerTag is adopted if it is a Marker, and kept for later calls.
        if (carMarker == null && wiatDriverBean != null) {
            List<IMapElement> elementGroup = map.getElementGroup(wiatDriverBean.carMarkerTag);
            if (elementGroup != null && elementGroup.size() > 0) {
                if (elementGroup.get(0) instanceof Marker) {
                    carMarker = (Marker) elementGroup.get(0);
                }
            }
        }

        // A booking order frames the car only once isBegin is set; any other order, and a null
        // bean, frames it right away.
        if (wiatDriverBean != null && wiatDriverBean.isBooking) {
            if (wiatDriverBean.isBegin) {
                mapElements.add(carMarker);
            }
        } else {
            mapElements.add(carMarker);
        }

        mapElements.addAll(locationHelper.getLocationMarkers());
        mapElements.add(startMarker);

        // Best view hands framing to whoever listens for event_lock_sctx_best_view, with the
        // user's current coordinates added; otherwise the camera is fitted here.
        if (bestViewEnabled) {
            double myLat = LocationHelper2.getInstance().getLatitude(context);
            double myLng = LocationHelper2.getInstance().getLongitude(context);
            LatLng myLocation = new LatLng(myLat, myLng);
            showBestView(myLocation, mapElements);
        } else {
            // Padding is applied and any running animation stopped before fitElements runs.
            applyMapPadding();
            map.stopAnimation();
            lockScreenView.fitElements(mapElements);
        }
    }

    /**
     * 最佳视野
     */
    private void showBestView(final LatLng myLocation, final List<IMapElement> mapElements) {
        LockScreenMapElements schedulingElements = new LockScreenMapElements();

        if (myLocation != null) {
            // The user's position travels as a one-point polyline beside the marker list.
            schedulingElements.polyline = new ArrayList<LatLng>();
            schedulingElements.polyline.add(myLocation);
        }
        schedulingElements.mapElements = mapElements;
        schedulingElements.paddingLeft = DisplayUtil.dpToPx(context, edgePadding);
        // Same margins as applyMapPadding, so both framing paths keep fitted content out of the
        // upper half of the screen.
        schedulingElements.paddingTop = screenHeight / 2;
        schedulingElements.paddingRight = DisplayUtil.dpToPx(context, edgePadding);
        schedulingElements.paddingBottom = DisplayUtil.dpToPx(context, edgePadding);
        EventBus2.getInstance().publish("event_lock_sctx_best_view", schedulingElements);
    }

    /**
     * 设置地图padding值 EdgePadding
     */
    public void applyMapPadding() {

        int left = DisplayUtil.dpToPx(context, edgePadding);
        int top = screenHeight / 2;
        int rightOffset = DisplayUtil.dpToPx(context, edgePadding);
        int bottomOffset = DisplayUtil.dpToPx(context, edgePadding);
        if (map != null) {
            map.setPadding(left, top, rightOffset, bottomOffset);
        }
        // The same four values also go to the camera controller as CameraOptions.
        CameraOptions.Padding2 padding = new CameraOptions.Padding2();
        padding.left = left;
        padding.top = top;
        padding.right = rightOffset;
        padding.bottom = bottomOffset;
        CameraOptions options = new CameraOptions();
        options.setPadding(padding);
        lockScreenView.applyCameraOptions(options);
    }
}
