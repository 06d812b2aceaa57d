/*
 * Builds every CameraUpdate by filling a fresh CameraUpdateParams and setting its type. The bounds
 * variants differ only in how margins are given, and newLatLngBoundRect first derives the bounds
 * from the elements' outline points.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IMapElement;

import java.util.List;

/**
 * 生成 CameraUpdate。带 Rect 的方法边距的顺序是 左、右、上、下。
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /**
     * Only latLng is set; zoom stays at its default of 0.
     */
    public static CameraUpdate newLatLng(LatLng latLng) {
        CameraUpdate.CameraUpdateParams params = new CameraUpdate.CameraUpdateParams();
        params.cameraUpdateType = CameraUpdate.CameraUpdateType.NEW_LATLNG;
        params.latLng = latLng;
        return new CameraUpdate(params);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        CameraUpdate.CameraUpdateParams params = new CameraUpdate.CameraUpdateParams();
        params.cameraUpdateType = CameraUpdate.CameraUpdateType.NEW_LATLNG_ZOOM;
        params.latLng = latLng;
        params.zoom = zoom;
        return new CameraUpdate(params);
    }

    /**
     * Only zoom is set; latLng stays null.
     */
    public static CameraUpdate zoomTo(float zoom) {
        CameraUpdate.CameraUpdateParams params = new CameraUpdate.CameraUpdateParams();
        params.cameraUpdateType = CameraUpdate.CameraUpdateType.ZOOM_TO;
        params.zoom = zoom;
        return new CameraUpdate(params);
    }

    /**
     * 显示 bounds，四边各留 padding 像素
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        CameraUpdate.CameraUpdateParams params = new CameraUpdate.CameraUpdateParams();
        params.cameraUpdateType = CameraUpdate.CameraUpdateType.NEW_LATLNG_BOUNDS;
        params.bounds = bounds;
        // padding is also copied into all four margins, so a padding of 20 reads back as margins
        // 20, 20, 20 and 20.
        params.padding = padding;
        params.marginLeft = padding;
        params.marginRight = padding;
        params.marginTop = padding;
        params.marginBom = padding;
        return new CameraUpdate(params);
    }

    /**
     * 显示 bounds，边距依次为 左、右、上、下（像素）
     */
    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int left, int right, int top, int bottom) {
        CameraUpdate.CameraUpdateParams params = new CameraUpdate.CameraUpdateParams();
        // padding stays 0 for this type; only the margins carry spacing.
        params.cameraUpdateType = CameraUpdate.CameraUpdateType.NEW_LATLNG_BOUNDS_RECT;
        params.bounds = bounds;
        params.marginLeft = left;
        params.marginRight = right;
        params.marginTop = top;
        params.marginBom = bottom;
        return new CameraUpdate(params);
    }

    /**
     * 显示全部地图元素的外接点，边距依次为 左、右、上、下（像素）。没有任何外接点时 bounds 为 null，
     * 地图不移动。
     */
    public static CameraUpdate newLatLngBoundRect(List<? extends IMapElement> elements, int left, int right, int top, int bottom) {
        // Stays null unless at least one non-null point is found.
        LatLngBounds bounds = null;
        if (elements != null) {
            // Created on the first non-null point, so an empty or all-null input never calls build
            // on an empty builder.
            LatLngBounds.Builder builder = null;
            // Example: for elements [circle A, null, marker B], where A yields four points and B
            // yields [p, null], five points are folded into one bounds.
            for (IMapElement element : elements) {
                // Null elements and elements without points are skipped rather than failing the
                // whole call.
                List<LatLng> points = element == null ? null : element.getBounderPoints();
                if (points == null) {
                    continue;
                }
                for (LatLng point : points) {
                    if (point != null) {
                        if (builder == null) {
                            builder = LatLngBounds.builder();
                        }
                        builder.include(point);
                    }
                }
            }
            if (builder != null) {
                bounds = builder.build();
            }
        }
        // Even with null bounds, the result is still a NEW_LATLNG_BOUNDS_RECT update carrying the
        // four margins.
        return newLatLngBoundsRect(bounds, left, right, top, bottom);
    }
}
