/*
 * Stand-in for Google Maps' GoogleMap (Play services maps SDK, which no registry serves; map
 * rendering is not rebuilt): keeps the markers, polylines, polygons and circles added to it and
 * the camera in memory, moves the camera as CameraUpdates say (animations end at
 * once), tells the camera listeners, and answers the projection from the camera and the view
 * size. Nothing is drawn and no gestures arrive.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final float MIN_ZOOM = 2.0f;
    private static final float MAX_ZOOM = 21.0f;

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final int[] padding = new int[4];
    private int nextId;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMarkerDragListener onMarkerDragListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;
    private OnCameraMoveListener onCameraMoveListener;
    private OnCameraIdleListener onCameraIdleListener;
    private OnCameraChangeListener onCameraChangeListener;

    GoogleMap(View view) {
        this.view = view;
    }

    // ---- elements ----

    public Marker addMarker(MarkerOptions options) {
        final Marker[] added = new Marker[1];
        added[0] = new Marker("m" + nextId++, options, new Runnable() {
            @Override
            public void run() {
                markers.remove(added[0]);
            }
        });
        markers.add(added[0]);
        return added[0];
    }

    public Polyline addPolyline(PolylineOptions options) {
        final Polyline[] added = new Polyline[1];
        added[0] = new Polyline("pl" + nextId++, options, new Runnable() {
            @Override
            public void run() {
                polylines.remove(added[0]);
            }
        });
        polylines.add(added[0]);
        return added[0];
    }

    public Polygon addPolygon(PolygonOptions options) {
        final Polygon[] added = new Polygon[1];
        added[0] = new Polygon("pg" + nextId++, options, new Runnable() {
            @Override
            public void run() {
                polygons.remove(added[0]);
            }
        });
        polygons.add(added[0]);
        return added[0];
    }

    public Circle addCircle(CircleOptions options) {
        final Circle[] added = new Circle[1];
        added[0] = new Circle("ci" + nextId++, options, new Runnable() {
            @Override
            public void run() {
                circles.remove(added[0]);
            }
        });
        circles.add(added[0]);
        return added[0];
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        polygons.clear();
        circles.clear();
    }

    /** Stand-in only: the markers on the map now, in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** Stand-in only: the polylines on the map now. */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(polylines));
    }

    /** Stand-in only: the polygons on the map now. */
    public List<Polygon> getPolygons() {
        return Collections.unmodifiableList(new ArrayList<>(polygons));
    }

    /** Stand-in only: the circles on the map now. */
    public List<Circle> getCircles() {
        return Collections.unmodifiableList(new ArrayList<>(circles));
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.move.apply(this), OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        // The camera jumps straight to its end position, and onFinish runs before this method
        // returns. The real map animates and calls onFinish afterwards, and this stub never calls
        // onCancel.
        setCamera(update.move.apply(this), OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        if (durationMs <= 0) {
            throw new IllegalArgumentException("durationMs must be positive");
        }
        animateCamera(update, callback);
    }

    /** Animations end at once, so there is none to stop. */
    public void stopAnimation() {
    }

    private void setCamera(CameraPosition next, int reason) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        float tilt = Math.max(0, Math.min(90, next.tilt));
        double lat = Math.max(-Projection.MAX_LATITUDE,
                Math.min(Projection.MAX_LATITUDE, next.target.latitude));
        camera = new CameraPosition(new LatLng(lat, next.target.longitude), zoom, tilt,
                next.bearing);
        if (onCameraMoveStartedListener != null) {
            onCameraMoveStartedListener.onCameraMoveStarted(reason);
        }
        if (onCameraMoveListener != null) {
            onCameraMoveListener.onCameraMove();
        }
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(camera);
        }
        if (onCameraIdleListener != null) {
            onCameraIdleListener.onCameraIdle();
        }
    }

    public Projection getProjection() {
        return projectionFor(camera);
    }

    Projection projectionFor(CameraPosition position) {
        return new Projection(position, getViewWidth(), getViewHeight(), getDensity(), padding);
    }

    int getViewWidth() {
        // With no view, this stub assumes 1080 by 1920 pixels at density 1. Before layout, it uses
        // the display size instead of the view size.
        if (view == null) {
            return 1080;
        }
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    int getViewHeight() {
        if (view == null) {
            return 1920;
        }
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    float getDensity() {
        return view == null ? 1 : view.getResources().getDisplayMetrics().density;
    }

    int[] getPadding() {
        return padding;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public float getMaxZoomLevel() {
        // The maximum zoom is fixed at 21 here. On the real map it varies with the map type and
        // the location.
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    // ---- settings ----

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    // ---- listeners ----

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * Nothing on this map taps, drags or opens info windows, so this stub stores the adapter and
     * the marker listeners but never calls them.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        onMarkerDragListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }
}
