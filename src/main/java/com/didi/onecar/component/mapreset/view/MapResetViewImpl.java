/*
 * Implements the reset button and camera moves on a map. The button view is inflated at
 * construction, and a tap goes to the listener once a fast double-click filter lets it through.
 * Each include or move method builds either bounds or a zoom target, turns it into a CameraUpdate,
 * and animates the map over 250 ms. When that animation finishes or is cancelled, the listener
 * gets onCameraFinish. The listener is shared state set by setResetListener; until it is set, taps
 * and camera ends are dropped.
 */
package com.didi.onecar.component.mapreset.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LatLngBounds;
import com.didi.onecar.component.mapline.util.MapLineUtils;
import com.didi.onecar.util.Logger2;
import com.didi.sdk.util.Utils;
import com.garmetro.guarana.R;

import java.util.List;

/**
 * 重置按钮ViewImpl
 */
public class MapResetViewImpl implements MapResetView {

    private static final int ANIMATION_DURATION_MS = 250;

    /**
     * Zoom that moveToLocation uses when the caller passes a negative zoom.
     */
    public static final float DEFAULT_ZOOM = 15.0F;

    public static final float PADDING_FACTOR = 2.0F;

    private Context context;

    /**
     * Target of every camera move and of padding changes; only setPadding skips its call when this
     * is null.
     */
    private Map map;

    private View resetView;

    /**
     * Null until setResetListener is called; every use checks for null.
     */
    private ResetListener listener;

    public MapResetViewImpl(Context context, Map map) {
        this.context = context;
        this.map = map;
        initResetView();
    }

    @Override
    public void includeLatLngs(List<LatLng> points, int padding) {
        Logger2.log("qrt >>>>includeLatlng>>>");
        LatLngBounds bounds = computeBounds(points);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        animateToBounds(cameraUpdate);
    }

    @Override
    public void includeElements(List<IMapElement> points, int padding) {
        Logger2.log("qrt >>>>includeElement>>>");
        LatLngBounds bounds = computeElementBounds(points);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        animateToBounds(cameraUpdate);
    }

    @Override
    public void includeLatLngsAroundCenter(LatLng center, List<LatLng> points, int padding) {
        LatLngBounds bounds = computeBounds(points);
        LatLngBounds expandBounds = expandBoundsAround(bounds, center);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(expandBounds, padding);
        animateToBounds(cameraUpdate);
    }

    @Override
    public void includeElementsAroundCenter(LatLng center, List<IMapElement> points, int padding) {
        Logger2.log("qrt >>>>includeElementInCenter>>>");
        LatLngBounds bounds = computeElementBounds(points);
        LatLngBounds expandBounds = expandBoundsAround(bounds, center);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(expandBounds, padding);
        animateToBounds(cameraUpdate);
    }

    // 以center为中心，对称地包含src的范围
    private LatLngBounds expandBoundsAround(LatLngBounds src, LatLng center) {
        double halfLat = MapLineUtils.max(new double[]{Math.abs(center.latitude - src.southwest.latitude), Math.abs(center.latitude - src.northeast.latitude)});
        double halfLng = MapLineUtils.max(new double[]{Math.abs(center.longitude - src.southwest.longitude), Math.abs(center.longitude - src.northeast.longitude)});
        LatLng northeast = new LatLng(center.latitude + halfLat, center.longitude + halfLng);
        LatLng southwest = new LatLng(center.latitude - halfLat, center.longitude - halfLng);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(northeast);
        builder.include(southwest);
        return builder.build();
    }

    @Override
    public void moveToLocation(LatLng latLng, float zoom) {
        CameraUpdate cameraUpdate = buildZoomUpdate(latLng, zoom);
        animateToBounds(cameraUpdate);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (map != null) {
            map.setPadding(left, top, right, bottom);
        }
    }

    @Override
    public void setResetListener(ResetListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView() {
        return resetView;
    }

    private void initResetView() {
        // With a null root, the layout root's layout_ attributes are not applied here, so the host
        // that adds getView() decides its size.
        resetView = LayoutInflater.from(context).inflate(R.layout.oc_map_reset_refresh_view, null);
        resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a tap that Utils.isFastDoubleClick reports as coming too soon after the
                // previous one.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                if (listener != null) {
                    listener.onResetClick();
                }
            }
        });
    }

    /**
     * Skips a null update. Both onFinish and onCancel call onCameraFinish, so the listener hears
     * that the camera stopped even when the animation is cut short.
     */
    private void animateToBounds(CameraUpdate cameraUpdate) {
        if (cameraUpdate != null) {
            map.animateCamera(cameraUpdate, ANIMATION_DURATION_MS, new Map.CancelableCallback() {
                @Override
                public void onFinish() {
                    if (listener != null) {
                        listener.onCameraFinish();
                    }
                }

                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onCameraFinish();
                    }
                }
            });
        }
    }

    /**
     * Returns null for a null or empty list; otherwise returns the smallest box holding every
     * point. For example, (30, 120) and (31, 121) give sw (30, 120) and ne (31, 121).
     */
    private LatLngBounds computeBounds(List<LatLng> points) {
        if (points != null && points.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < points.size(); i++) {
                LatLng point = points.get(i);
                builder.include(point);
            }
            return builder.build();
        }
        return null;
    }

    /**
     * Merges the boundary points of every element, skipping null elements and elements with no
     * boundary points. A null or empty list returns null. A non-empty list whose elements add no
     * points still reaches builder.build() with nothing included.
     */
    private LatLngBounds computeElementBounds(List<IMapElement> points) {
        if (points != null && points.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < points.size(); i++) {
                IMapElement element = points.get(i);
                if (element == null) {
                    continue;
                }
                List<LatLng> lineLatLngs = element.getBounderPoints();
                if (lineLatLngs != null && lineLatLngs.size() > 0) {
                    for (int j = 0; j < lineLatLngs.size(); j++) {
                        final LatLng bounderPoint = lineLatLngs.get(j);
                        builder.include(bounderPoint);
                    }
                }
            }
            return builder.build();
        }
        return null;
    }

    /**
     * A zoom below 0 becomes 15, while a zoom of exactly 0 is kept. With a point, the camera
     * centres there at that zoom; with null, it zooms in place, so (null, -1) gives zoomTo(15).
     */
    private CameraUpdate buildZoomUpdate(LatLng latLng, float zoom) {
        if (zoom < 0) {
            zoom = DEFAULT_ZOOM;
        }
        return latLng != null ? CameraUpdateFactory.newLatLngZoom(latLng, zoom) : CameraUpdateFactory.zoomTo(zoom);
    }

}
