/*
 * Turns each common map call into calls on one GoogleMap, and keeps what that map cannot: the
 * common marker and marker delegate for each Google marker, the padding last set, and the common
 * camera and gesture listeners. The constructor installs the Google listeners once. Each listener
 * looks up the Google marker in the two maps that register() fills, so only registered markers
 * reach their common listeners. Camera updates are translated in toGoogleCameraUpdate; the rect
 * case uses Web Mercator math in fitRect, fitZoom and the world helpers. destroy() clears the
 * listeners, both maps and the drawn elements.
 */
package com.didi.common.map.adapter.googlemapadapter;

import android.content.Context;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.adapter.googlemapadapter.converter.Converter;
import com.didi.common.map.internal.IMapDelegate;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.internal.IMarkerDelegate;
import com.didi.common.map.internal.IProjectionDelegate;
import com.didi.common.map.internal.IUiSettingsDelegate;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.Circle;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.Language;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LatLngBounds;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.LineOptions;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.Polygon;
import com.didi.common.map.model.PolygonOptions;
import com.didi.common.map.model.throwable.MapNotExistApiException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The Google vendor's map: every common map call lands on the GoogleMap. Markers, lines, circles
 * and polygons are drawn by Google and handed back wrapped in the common model. The common marker
 * of each Google marker is kept (and also set as the Google marker's tag) so that clicks, drags and
 * info windows reach the common listeners. Camera rects with per-side margins are fitted here,
 * since Google only knows one padding for all sides.
 */
public class MapDelegate implements IMapDelegate {

    /** View tag key under which the map view keeps the Google-to-common marker map. */
    public static final int MARKER_MAP_TAG_KEY = 117440512;

    /** Google Maps draws the world 256 dp wide at zoom 0. */
    private static final double TILE_SIZE_DP = 256;

    private final Context context;
    private final GoogleMap map;
    private final CustomView.GoogleMapViewWrapper view;
    /**
     * Keyed by Google marker. The same instance is exposed through the view tag, so entries added
     * or removed here show up there too.
     */
    private final ConcurrentHashMap<com.google.android.gms.maps.model.Marker, Marker> markers =
            new ConcurrentHashMap<com.google.android.gms.maps.model.Marker, Marker>();
    /**
     * Shares its keys with markers. register() adds to both, and remove() and destroy() clear
     * both, so lookups in either map agree.
     */
    private final ConcurrentHashMap<com.google.android.gms.maps.model.Marker, MarkerDelegate> markerDelegates =
            new ConcurrentHashMap<com.google.android.gms.maps.model.Marker, MarkerDelegate>();
    /**
     * Left, top, right and bottom as last passed to setPadding, all zero before that. fitRect
     * needs them because Google centres the camera target in the padded area.
     */
    private final int[] padding = new int[4];
    /**
     * Both listeners are read on each Google callback, so setting or clearing them needs no
     * re-registration.
     */
    private Map.OnCameraChangeListener cameraChangeListener;
    private Map.OnMapGestureListener gestureListener;

    public MapDelegate(Context context, GoogleMap map, CustomView.GoogleMapViewWrapper view) {
        this.context = context;
        this.map = map;
        this.view = view;
        // Code that holds only the view can get the GoogleMap from its plain tag and the marker
        // map from the keyed tag.
        view.setTag(map);
        view.setTag(MARKER_MAP_TAG_KEY, markers);
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(com.google.android.gms.maps.model.Marker googleMarker) {
                // Markers not added through register() have no entry, so their clicks get a null
                // marker and are consumed.
                Marker marker = markers.get(googleMarker);
                Map.OnMarkerClickListener listener = marker == null ? null : marker.getOnMarkerClickListener();
                // Without a listener the click is taken here, so Google neither centers the camera
                // on the marker nor opens its own info window.
                return listener == null || listener.onMarkerClick(marker);
            }
        });
        map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(com.google.android.gms.maps.model.Marker googleMarker) {
                Marker marker = draggedMarker(googleMarker);
                Map.OnMarkerDragListener listener = marker == null ? null : marker.getOnMarkerDragListener();
                if (listener != null) {
                    listener.onMarkerDragStart(marker);
                }
            }

            @Override
            public void onMarkerDrag(com.google.android.gms.maps.model.Marker googleMarker) {
                Marker marker = draggedMarker(googleMarker);
                Map.OnMarkerDragListener listener = marker == null ? null : marker.getOnMarkerDragListener();
                if (listener != null) {
                    listener.onMarkerDrag(marker);
                }
            }

            @Override
            public void onMarkerDragEnd(com.google.android.gms.maps.model.Marker googleMarker) {
                Marker marker = draggedMarker(googleMarker);
                Map.OnMarkerDragListener listener = marker == null ? null : marker.getOnMarkerDragListener();
                if (listener != null) {
                    listener.onMarkerDragEnd(marker);
                }
            }
        });
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(com.google.android.gms.maps.model.Marker googleMarker) {
                // Google calls getInfoWindow first. When it returns null, Google falls back to
                // getInfoContents, and when both return null it shows its default window.
                Marker marker = markers.get(googleMarker);
                MarkerDelegate delegate = markerDelegates.get(googleMarker);
                Map.InfoWindowAdapter adapter = delegate == null ? null : delegate.getInfoWindowAdapter();
                if (adapter == null) {
                    return null;
                }
                // Only the first view returned for the TOP position is used. A null or empty array
                // falls through to getInfoContents.
                View[] views = adapter.getInfoWindow(marker, Map.InfoWindowAdapter.Position.TOP);
                return views == null || views.length == 0 ? null : views[0];
            }

            @Override
            public View getInfoContents(com.google.android.gms.maps.model.Marker googleMarker) {
                Marker marker = markers.get(googleMarker);
                MarkerDelegate delegate = markerDelegates.get(googleMarker);
                Map.InfoWindowAdapter adapter = delegate == null ? null : delegate.getInfoWindowAdapter();
                return adapter == null ? null : adapter.getInfoContents(marker, Map.InfoWindowAdapter.Position.TOP);
            }
        });
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(com.google.android.gms.maps.model.Marker googleMarker) {
                MarkerDelegate delegate = markerDelegates.get(googleMarker);
                Map.OnInfoWindowClickListener listener = delegate == null ? null : delegate.getInfoWindowClickListener();
                if (listener != null) {
                    listener.onInfoWindowClick(markers.get(googleMarker));
                }
            }
        });
        map.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                if (cameraChangeListener != null) {
                    // Google calls this repeatedly while the camera moves, and each call converts
                    // a fresh camera position.
                    cameraChangeListener.onCameraChange(getCameraPosition());
                }
            }
        });
        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                if (gestureListener != null) {
                    // Camera idle, whether after a gesture or an animation, is reported as the map
                    // becoming stable.
                    gestureListener.onMapStable();
                }
            }
        });
    }

    /** A dragged marker moves, so the common marker's stored position follows it. */
    private Marker draggedMarker(com.google.android.gms.maps.model.Marker googleMarker) {
        Marker marker = markers.get(googleMarker);
        if (marker != null) {
            // The position is updated before the listener runs, so drag listeners read the new
            // position from the common marker's options.
            marker.getOptions().position(Converter.convertFromGoogleLatLng(googleMarker.getPosition()));
        }
        return marker;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public Marker addMarker(MarkerOptions options) {
        com.google.android.gms.maps.model.MarkerOptions googleOptions = Converter.convertToGoogleMarkerOptions(options);
        com.google.android.gms.maps.model.Marker googleMarker = map.addMarker(googleOptions);
        MarkerDelegate delegate = new MarkerDelegate(googleMarker, googleOptions, map);
        return register(googleMarker, delegate, options);
    }

    @Override
    public Marker addMarker(IMarkerDelegate markerDelegate, MarkerOptions options) {
        Object element = markerDelegate.getElement();
        // Only this adapter's delegates over a Google marker can be tracked. Any other delegate
        // gets a plain Marker that no Google callback will find: its clicks are consumed, and its
        // drag and info-window listeners never fire.
        if (element instanceof com.google.android.gms.maps.model.Marker && markerDelegate instanceof MarkerDelegate) {
            return register((com.google.android.gms.maps.model.Marker) element, (MarkerDelegate) markerDelegate, options);
        }
        return new Marker(markerDelegate, options);
    }

    private Marker register(com.google.android.gms.maps.model.Marker googleMarker, MarkerDelegate delegate,
                            MarkerOptions options) {
        Marker marker = new Marker(delegate, options);
        // The tag lets code that holds only the Google marker reach the common one.
        googleMarker.setTag(marker);
        markers.put(googleMarker, marker);
        markerDelegates.put(googleMarker, delegate);
        return marker;
    }

    @Override
    public Line addLine(LineOptions options) {
        // Lines, circles and polygons are not tracked here; their delegates hold the Google
        // element until it is removed.
        return new Line(new LineDelegate(map.addPolyline(Converter.convertToGooglePolylineOptions(options))), options);
    }

    @Override
    public Circle addCircle(CircleOptions options) {
        return new Circle(new CircleDelegate(map.addCircle(Converter.convertToGoogleCircleOptions(options))), options);
    }

    @Override
    public Polygon addPolygon(PolygonOptions options) {
        return new Polygon(new PolygonDelegate(map.addPolygon(Converter.convertToGooglePolygonOptions(options))), options);
    }

    @Override
    public void remove(IMapElement element) {
        if (element instanceof Marker) {
            // Markers are untracked first and then removed. Lines, circles and polygons are simply
            // removed, and other elements are ignored. Only a non-null element is used as a key,
            // because ConcurrentHashMap rejects null keys.
            Object googleMarker = element.getElement();
            if (googleMarker != null) {
                markers.remove(googleMarker);
                markerDelegates.remove(googleMarker);
            }
            ((Marker) element).remove();
        } else if (element instanceof Line) {
            ((Line) element).remove();
        } else if (element instanceof Circle) {
            ((Circle) element).remove();
        } else if (element instanceof Polygon) {
            ((Polygon) element).remove();
        }
    }

    @Override
    public void moveCamera(CameraUpdate update) {
        com.google.android.gms.maps.CameraUpdate googleUpdate = toGoogleCameraUpdate(update);
        // An update that cannot be translated is dropped and the camera does not move.
        if (googleUpdate != null) {
            map.moveCamera(googleUpdate);
        }
    }

    @Override
    public void animateCamera(CameraUpdate update, int durationMs, final Map.CancelableCallback callback) {
        com.google.android.gms.maps.CameraUpdate googleUpdate = toGoogleCameraUpdate(update);
        if (googleUpdate == null) {
            // The callback is cancelled so that a caller waiting on it still hears an end.
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        // Wraps the common callback so that Google's finish and cancel reach it. A null callback
        // gets no wrapper.
        GoogleMap.CancelableCallback googleCallback = callback == null ? null : new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                callback.onFinish();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        };
        // A duration of zero or less uses Google's default animation length.
        if (durationMs > 0) {
            map.animateCamera(googleUpdate, durationMs, googleCallback);
        } else {
            map.animateCamera(googleUpdate, googleCallback);
        }
    }

    @Override
    public void stopAnimation() {
        map.stopAnimation();
    }

    @Override
    public CameraPosition getCameraPosition() {
        return Converter.convertFromGoogleCameraPosition(map.getCameraPosition());
    }

    @Override
    public float calculateZoomToSpanLevel(int left, int right, int top, int bottom, LatLng from, LatLng to) {
        // From and to may be any two opposite corners; the builder turns them into a bounds. The
        // margins are subtracted from the view size first. If the margins are wider than the view,
        // the width drops below 1; fitZoom raises it to 1, which gives a very low zoom held at the
        // map's minimum.
        LatLngBounds bounds = LatLngBounds.builder().include(from).include(to).build();
        return fitZoom(bounds, viewWidth() - left - right, viewHeight() - top - bottom);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
        // Google applies the padding to its own camera and controls; the copy stored above is for
        // fitRect.
        map.setPadding(left, top, right, bottom);
    }

    @Override
    public void setTrafficEnabled(boolean enabled) {
        map.setTrafficEnabled(enabled);
    }

    @Override
    public void setLanguage(Language language) {
        // Google draws map labels in the device language.
        throw new MapNotExistApiException("Not Support");
    }

    @Override
    public IProjectionDelegate getProjectionDelegate() {
        // A new delegate over the same GoogleMap is built on each call.
        return new ProjectionDelegate(map, context);
    }

    @Override
    public IUiSettingsDelegate getUiSettingsDelegate() {
        return new UiSettingsDelegate(map);
    }

    @Override
    public void setOnCameraChangeListener(Map.OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    @Override
    public void setOnMapGestureListener(Map.OnMapGestureListener listener) {
        gestureListener = listener;
        // The view gets the same listener, so touch gestures and the idle callback reach one
        // listener.
        view.setOnMapGestureListener(listener);
    }

    @Override
    public void destroy() {
        // After this, the Google listeners installed in the constructor stay in place, but they
        // find no markers and no common listeners, so they do nothing.
        cameraChangeListener = null;
        gestureListener = null;
        view.setOnMapGestureListener(null);
        markers.clear();
        markerDelegates.clear();
        map.clear();
    }

    private com.google.android.gms.maps.CameraUpdate toGoogleCameraUpdate(CameraUpdate update) {
        CameraUpdate.CameraUpdateParams params = update == null ? null : update.getCameraUpdateParams();
        // A null update, missing params or a missing type give null, which callers treat as no
        // camera change.
        if (params == null || params.cameraUpdateType == null) {
            return null;
        }
        switch (params.cameraUpdateType) {
            case NEW_LATLNG:
                // Each case that needs a position or bounds returns null when that value is
                // missing, rather than building a partial update.
                return params.latLng == null ? null : CameraUpdateFactory.newLatLng(Converter.convertToGoogleLatLng(params.latLng));
            case NEW_LATLNG_ZOOM:
                return params.latLng == null ? null
                        : CameraUpdateFactory.newLatLngZoom(Converter.convertToGoogleLatLng(params.latLng), params.zoom);
            case ZOOM_TO:
                return CameraUpdateFactory.zoomTo(params.zoom);
            case NEW_LATLNG_BOUNDS:
                return params.bounds == null ? null
                        : CameraUpdateFactory.newLatLngBounds(Converter.convertToGoogleLatLngBounds(params.bounds), params.padding);
            case NEW_LATLNG_BOUNDS_RECT:
                return params.bounds == null ? null : fitRect(params.bounds, params.marginLeft, params.marginRight,
                        params.marginTop, params.marginBom);
            default:
                return null;
        }
    }

    /**
     * Fits bounds into the view less the given margins: the largest zoom that holds the bounds,
     * with the camera target placed so that the bounds' centre lands in the middle of the margined
     * area (the target itself sits in the middle of the map's padded area).
     */
    private com.google.android.gms.maps.CameraUpdate fitRect(LatLngBounds bounds, int left, int right, int top, int bottom) {
        int width = viewWidth();
        int height = viewHeight();
        int availableWidth = width - left - right;
        int availableHeight = height - top - bottom;
        float zoom = fitZoom(bounds, availableWidth, availableHeight);
        // Pixels across the whole world at the chosen zoom. At zoom 10 and density 2 that is 256 *
        // 2 * 1024 = 524288.
        double scale = worldSize(zoom);
        double westX = worldX(bounds.southwest.longitude);
        double spanX = worldX(bounds.northeast.longitude) - westX;
        // An east edge west of the west edge means the bounds cross the antimeridian, so one world
        // is added. A southwest of 170 and a northeast of -170 give -0.9444, which is raised to
        // 0.0556, the 20 degrees between them.
        if (spanX < 0) {
            spanX += 1;
        }
        // For a box that crosses the antimeridian the centre can pass 1. The final longitude then
        // lies beyond 180, and Google's LatLng wraps it back.
        double centerX = westX + spanX / 2;
        double centerY = (worldY(bounds.southwest.latitude) + worldY(bounds.northeast.latitude)) / 2;
        // Where Google puts the camera target on screen: the middle of the area left inside the
        // padding.
        double targetScreenX = padding[0] + (width - padding[0] - padding[2]) / 2.0;
        double targetScreenY = padding[1] + (height - padding[1] - padding[3]) / 2.0;
        // Where the bounds' centre should appear: the middle of the margined area.
        double boundsScreenX = left + availableWidth / 2.0;
        double boundsScreenY = top + availableHeight / 2.0;
        // Offsetting the centre by the screen gap, in world units, moves the bounds' centre onto
        // that spot. Take a 1920 px high view with no padding and a 600 px top margin: the target
        // sits at 960 and the bounds' centre should sit at 600 + 1320 / 2 = 1260, so the target is
        // placed 300 px above the centre.
        double targetX = centerX + (targetScreenX - boundsScreenX) / scale;
        double targetY = centerY + (targetScreenY - boundsScreenY) / scale;
        com.google.android.gms.maps.model.LatLng target = new com.google.android.gms.maps.model.LatLng(
                latitudeOf(targetY), (targetX - 0.5) * 360);
        return CameraUpdateFactory.newLatLngZoom(target, zoom);
    }

    /** The largest zoom at which bounds fits in width x height pixels, within the map's zoom range. */
    private float fitZoom(LatLngBounds bounds, int width, int height) {
        double spanX = worldX(bounds.northeast.longitude) - worldX(bounds.southwest.longitude);
        if (spanX < 0) {
            spanX += 1;
        }
        double spanY = Math.abs(worldY(bounds.southwest.latitude) - worldY(bounds.northeast.latitude));
        // The zoom at which the span just fills the width solves worldSize(0) * 2^zoom * span =
        // width. With density 3, a span of 0.01 and 1080 px, 1080 / (0.01 * 768) = 140.6, which
        // gives zoom 7.14.
        double zoomX = spanX > 0 ? log2(Math.max(width, 1) / (spanX * worldSize(0))) : Double.MAX_VALUE;
        double zoomY = spanY > 0 ? log2(Math.max(height, 1) / (spanY * worldSize(0))) : Double.MAX_VALUE;
        // A zero span on one axis yields Double.MAX_VALUE, so the other axis decides. If both
        // spans are zero, as for two equal points, the clamp below gives the maximum zoom.
        double zoom = Math.min(zoomX, zoomY);
        // The smaller zoom fits both axes, and the result is held within the map's own minimum and
        // maximum zoom.
        return (float) Math.max(map.getMinZoomLevel(), Math.min(map.getMaxZoomLevel(), zoom));
    }

    private double worldSize(double zoom) {
        // Converts the 256 dp world to pixels using the display density, then doubles it for each
        // zoom level.
        return TILE_SIZE_DP * context.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    private int viewWidth() {
        // Before layout the view reports a width of 0, so the screen width stands in; viewHeight
        // does the same for height.
        return view.getWidth() > 0 ? view.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
    }

    private int viewHeight() {
        return view.getHeight() > 0 ? view.getHeight() : context.getResources().getDisplayMetrics().heightPixels;
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    /** Web Mercator x of a longitude as a fraction of the world, 0 at -180. */
    private static double worldX(double longitude) {
        // -180 maps to 0, 0 to 0.5, and 180 to 1.
        return longitude / 360 + 0.5;
    }

    /** Web Mercator y of a latitude as a fraction of the world, 0 at the top. */
    private static double worldY(double latitude) {
        // Latitudes are clamped inside the Mercator limit, because near the poles the tangent
        // grows without bound. At latitude 0 the result is 0.5.
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude)));
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI);
    }

    private static double latitudeOf(double worldY) {
        // Inverse of worldY: 0.5 gives latitude 0, and smaller values lie further north.
        return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - worldY) * 2 * Math.PI)) - Math.PI / 2);
    }
}
