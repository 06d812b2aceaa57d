package com.didi.sdk.map.mappoiselect;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.didi.common.map.Map;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.event.EventReceiver;
import com.didi.sdk.map.mappoiselect.bubble.DepartureBubble;
import com.didi.sdk.map.mappoiselect.bubble.DepartureBubbleFactory;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.hpdeparturemarker.HpDepartureMarker;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.model.DepartureCityModel;
import com.didi.sdk.map.mappoiselect.model.Location;
import com.didi.sdk.map.mappoiselect.recommend.DefaultRDMarkClickListener;
import com.didi.sdk.map.mappoiselect.recommend.RecommendDepartureController;
import com.didi.sdk.map.mappoiselect.util.LatLngUtil;
import com.sdk.poibase.model.poi.PoiInfo;
import com.sdk.poibase.model.poi.ReverseStationsInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The departure (pick-up point) of the map flow: a pin at the map's center whose address is
 * fetched each time the map comes to rest (DepartureLoadingTask), snapping to a recommended
 * pick-up point near it. Listeners hear of drags, loading, the address, failures and city changes
 * on the main thread. Only the latest task's answer counts (getTaskId).
 */
public class DepartureController {

    public interface OnDepartureAddressChangedListener {

        void onStartDragging();

        void onDepartureLoading(LatLng latLng);

        void onDepartureAddressChanged(DepartureAddress address);

        void onFetchAddressFailed(LatLng latLng);

        void onDepartureCityChanged(DepartureAddress address);
    }

    /**
     * Set once the user moved the pin; the pin then no longer follows the user's location.
     */
    private static boolean hasDragged;

    private final IDepartureParamModel paramModel;
    private final RecommendDepartureController recommendController;
    private final List<OnDepartureAddressChangedListener> listeners =
            new CopyOnWriteArrayList<OnDepartureAddressChangedListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MapListener mapListener = new MapListener();

    private HpDepartureMarker departureMarker;
    private boolean started;
    private boolean dragging;
    private volatile int taskId;
    private Location location;
    private LatLng reverseLatLng;

    /**
     * The point a stations answer was applied at: the map coming to rest there asks nothing.
     */
    private LatLng appliedLatLng;
    /**
     * How the next task treats its answer: absorb lets the pin snap to a recommended point,
     * fetchAddress tells the listeners of the address. A drag resets both to true.
     */
    private boolean nextAbsorb = true;
    private boolean nextFetchAddress = true;

    public DepartureController(IDepartureParamModel paramModel) {
        this.paramModel = paramModel;
        this.recommendController = new RecommendDepartureController(paramModel);
    }

    public static void setHasDragged(boolean dragged) {
        hasDragged = dragged;
    }

    public static boolean isHasDragged() {
        return hasDragged;
    }

    public IDepartureParamModel getParamModel() {
        return paramModel;
    }

    /**
     * Where the departure is set from: the business id.
     */
    public int getFromType() {
        return paramModel == null ? 0 : paramModel.getBizId();
    }

    public int getTaskId() {
        return taskId;
    }

    /**
     * The user's location last given (updateCurrentLocation), sent with each address request.
     */
    public Location getLocation() {
        return location;
    }

    public void updateCurrentLocation(Location location) {
        this.location = location;
    }

    /**
     * The point whose address is being fetched.
     */
    public void setReverseLatLng(LatLng latLng) {
        this.reverseLatLng = latLng;
    }

    public HpDepartureMarker getHpDepartureMarker() {
        return departureMarker;
    }

    public RecommendDepartureController getRecommendMarkerController() {
        return recommendController;
    }

    public boolean isStarted() {
        return started;
    }

    public void addDepartureAddressChangedListener(OnDepartureAddressChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDepartureAddressChangedListener(OnDepartureAddressChangedListener listener) {
        listeners.remove(listener);
    }

    /**
     * Shows the pin and follows the map; a second start does nothing.
     */
    public void start() {
        if (started || paramModel == null || paramModel.getMap() == null) {
            return;
        }
        started = true;
        Map map = paramModel.getMap();
        map.addOnCameraChangeListener(mapListener);
        map.addOnMapGestureListener(mapListener);
        DepartureLocationStore.getInstance().registerReceiver(this);
        if (departureMarker == null) {
            departureMarker = HpDepartureMarker.addMarker(paramModel);
        }
    }

    /**
     * Takes the pin off the map and drops the answers of running tasks.
     */
    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        taskId++;
        Map map = paramModel.getMap();
        map.removeOnCameraChangeListener(mapListener);
        map.removeOnMapGestureListener(mapListener);
        DepartureLocationStore.getInstance().removeReceiver(this);
        removeDepartureMarker();
        recommendController.removeRecommendDepartureMarks();
    }

    public void removeDepartureMarker() {
        if (departureMarker != null) {
            departureMarker.remove();
            departureMarker = null;
        }
    }

    /**
     * Moves the pin (the map) to a point and fetches its address there: absorb lets the pin snap
     * to a recommended pick-up point near it (not for a point the user chose), fetchAddress tells
     * the listeners of the address. zoomLevel, when given, zooms the map too.
     */
    public void changeDepartureLocation(LatLng latLng, Padding padding, boolean animate, boolean fetchAddress,
                                        boolean absorb, Float zoomLevel) {
        if (latLng == null || paramModel == null || paramModel.getMap() == null) {
            return;
        }
        start();
        Map map = paramModel.getMap();
        nextAbsorb = absorb;
        nextFetchAddress = fetchAddress;
        appliedLatLng = null;
        if (padding != null) {
            map.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }
        CameraPosition camera = map.getCameraPosition();
        boolean sameZoom = zoomLevel == null || (camera != null && camera.zoom == zoomLevel);
        if (camera != null && LatLngUtil.isSameLatLng(camera.target, latLng) && sameZoom) {
            // the map will not move, so it will not come to rest either
            performNewTask(latLng);
            return;
        }
        map.stopAnimation();
        if (animate) {
            map.animateCamera(zoomLevel == null ? CameraUpdateFactory.newLatLng(latLng)
                    : CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel), 500, null);
        } else {
            map.moveCamera(zoomLevel == null ? CameraUpdateFactory.newLatLng(latLng)
                    : CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
        }
    }

    /**
     * Applies stations found for the device's location (locate-POI): the pin moves to their
     * departure and the listeners hear of it, without asking the address again.
     */
    public void changeDepartureLocation(ReverseStationsInfo stations, Padding padding, Float zoomLevel) {
        if (stations == null || stations.getDepartureAddress() == null
                || stations.getDepartureAddress().base_info == null || paramModel == null) {
            return;
        }
        start();
        PoiInfo departure = stations.getDepartureAddress();
        LatLng latLng = new LatLng(departure.base_info.lat, departure.base_info.lng);
        taskId++;
        appliedLatLng = latLng;
        Map map = paramModel.getMap();
        if (padding != null) {
            map.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }
        map.stopAnimation();
        map.moveCamera(zoomLevel == null ? CameraUpdateFactory.newLatLng(latLng)
                : CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
        DepartureLocationStore.getInstance().notifyDepartureAddressChanged(stations, latLng,
                stations.specialPoiList, getFromType(), true);
        updateSelectedPoi(null);
    }

    /**
     * Shows the recommended pick-up points around the departure, the chosen one (if any) marked.
     */
    public void updateSelectedPoi(PoiInfo selected) {
        if (!started || !recommendController.isShowMarker()) {
            return;
        }
        recommendController.addRecommendDepartureMarks(
                DepartureLocationStore.getInstance().getRecommendDepartureAddressList(),
                new DefaultRDMarkClickListener(paramModel.getMap(), this), selected);
    }

    public void setShowRecommendDeparture(boolean show) {
        if (show) {
            recommendController.showRecommendMarks(new DefaultRDMarkClickListener(paramModel.getMap(), this));
        } else {
            recommendController.hideRecommendMarks();
        }
    }

    public <T extends DepartureBubble> T createDepartureBubble(Class<T> bubbleClass) {
        if (departureMarker == null) {
            return null;
        }
        return DepartureBubbleFactory.createDepartureBubble(bubbleClass, departureMarker.getMarker().getBubbleLayout());
    }

    public void removeDepartureBubble() {
        removeDepartureBubble(false);
    }

    /**
     * Takes the bubble away; with anim it shrinks first.
     */
    public void removeDepartureBubble(boolean anim) {
        if (departureMarker == null) {
            return;
        }
        final android.view.ViewGroup bubbleLayout = departureMarker.getMarker().getBubbleLayout();
        if (anim && bubbleLayout.getChildCount() > 0) {
            bubbleLayout.animate().scaleX(0f).scaleY(0f).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    bubbleLayout.removeAllViews();
                    bubbleLayout.setScaleX(1f);
                    bubbleLayout.setScaleY(1f);
                }
            }).start();
        } else {
            bubbleLayout.removeAllViews();
        }
    }

    /**
     * The point under the pin: the map's center.
     */
    public LatLng getDepartureMarkerLatLng() {
        Map map = paramModel == null ? null : paramModel.getMap();
        CameraPosition camera = map == null ? null : map.getCameraPosition();
        return camera == null ? null : camera.target;
    }

    /**
     * True when the pin stands no farther than distance metres from the user's location.
     */
    public boolean isNearBetweenDepartureAndUserLocation(int distance) {
        LatLng pin = getDepartureMarkerLatLng();
        if (pin == null || location == null) {
            return false;
        }
        return LatLngUtil.getDistance(pin.longitude, pin.latitude, location.longtitude, location.latitude) <= distance;
    }

    private void performNewTask(LatLng latLng) {
        final int id = ++taskId;
        boolean absorb = nextAbsorb;
        boolean fetchAddress = nextFetchAddress;
        nextAbsorb = true;
        nextFetchAddress = true;
        notifyLoading(latLng);
        DepartureLoadingTask.performNewTask(latLng, this, false, id, absorb, fetchAddress);
    }

    /**
     * The store's answers: code 1 an address, code 2 a failure at the point (event.obj).
     */
    @EventReceiver
    public void onReceive(DefaultEvent event) {
        if (!started || !TextUtils.equals(DepartureLocationStore.ACTION_MODIFY_ABOARD_ADDRESS, event.getType())) {
            return;
        }
        if (event.what == 1 && event.obj instanceof DepartureAddress) {
            DepartureAddress address = (DepartureAddress) event.obj;
            notifyAddress(address);
            checkCityChanged(address);
        } else if (event.what == 2) {
            final LatLng latLng = event.obj instanceof LatLng ? (LatLng) event.obj : reverseLatLng;
            for (final OnDepartureAddressChangedListener listener : listeners) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFetchAddressFailed(latLng);
                    }
                });
            }
        }
    }

    private void checkCityChanged(final DepartureAddress address) {
        if (address.getAddress() == null || address.getAddress().base_info == null) {
            return;
        }
        DepartureCityModel city = DepartureLocationStore.getInstance().getDepartureCityModel();
        int cityId = address.getAddress().base_info.city_id;
        if (city != null && city.getCityId() == cityId) {
            return;
        }
        DepartureLocationStore.getInstance().setDepartureCityModel(
                new DepartureCityModel(address.getAddress().base_info.city_name, cityId));
        for (final OnDepartureAddressChangedListener listener : listeners) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDepartureCityChanged(address);
                }
            });
        }
    }

    private void notifyAddress(final DepartureAddress address) {
        for (final OnDepartureAddressChangedListener listener : listeners) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDepartureAddressChanged(address);
                }
            });
        }
    }

    private void notifyLoading(final LatLng latLng) {
        for (final OnDepartureAddressChangedListener listener : listeners) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDepartureLoading(latLng);
                }
            });
        }
    }

    private void notifyStartDragging() {
        for (final OnDepartureAddressChangedListener listener : listeners) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStartDragging();
                }
            });
        }
    }

    private class MapListener implements Map.OnCameraChangeListener, Map.OnMapGestureListener {

        @Override
        public void onCameraChange(CameraPosition position) {
        }

        @Override
        public boolean onScroll(float x, float y) {
            if (!dragging) {
                dragging = true;
                setHasDragged(true);
                // the answer of a task still running is for where the pin was
                taskId++;
                nextAbsorb = true;
                nextFetchAddress = true;
                appliedLatLng = null;
                notifyStartDragging();
            }
            return false;
        }

        @Override
        public void onMapStable() {
            dragging = false;
            if (!started) {
                return;
            }
            LatLng center = getDepartureMarkerLatLng();
            if (center == null) {
                return;
            }
            if (appliedLatLng != null && LatLngUtil.isSameLatLng(appliedLatLng, center)) {
                return;
            }
            performNewTask(center);
        }

        @Override
        public boolean onDown(float x, float y) {
            return false;
        }

        @Override
        public boolean onUp(float x, float y) {
            return false;
        }

        @Override
        public boolean onSingleTap(float x, float y) {
            return false;
        }

        @Override
        public boolean onDoubleTap(float x, float y) {
            return false;
        }

        @Override
        public boolean onLongPress(float x, float y) {
            return false;
        }

        @Override
        public boolean onFling(float x, float y) {
            return false;
        }
    }
}
