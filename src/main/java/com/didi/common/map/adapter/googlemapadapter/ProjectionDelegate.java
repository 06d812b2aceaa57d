/*
 * Translates screen points, geographic coordinates and the visible region between the common map
 * model and a Google Maps projection. Converter turns values into Google types before the call and
 * back afterwards. metersPerPixel estimates the current scale from the ground distance across the
 * top edge of the visible region, divided by the screen width in pixels. The optional Context
 * supplies that width.
 */
package com.didi.common.map.adapter.googlemapadapter;

import android.content.Context;
import android.graphics.PointF;

import com.didi.common.map.adapter.googlemapadapter.converter.Converter;
import com.didi.common.map.internal.IProjectionDelegate;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.VisibleRegion;
import com.didi.common.map.model.throwable.MapNotExistApiException;
import com.didi.hotpatch.Hack;
import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.SphericalUtil;

public class ProjectionDelegate implements IProjectionDelegate {
    private GoogleMap map;
    /**
     * Null when built with the one-argument constructor, which makes metersPerPixel fall back to a
     * fixed width.
     */
    private Context context;

    public ProjectionDelegate(GoogleMap p) {
        this.map = p;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public ProjectionDelegate(GoogleMap map, Context context) {
        this.map = map;
        this.context = context;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public PointF toScreenLocation(LatLng latlng) throws MapNotExistApiException {
        // Unlike metersPerPixel, this does not check map for null, so toScreenLocation,
        // fromScreenLocation and getVisibleRegion need a non-null map.
        return Converter.convertToPointF(map.getProjection()
                .toScreenLocation(Converter.convertToGoogleLatLng(latlng)));
    }

    @Override
    public LatLng fromScreenLocation(PointF p) throws MapNotExistApiException {
        return Converter.convertFromGoogleLatLng(map.getProjection()
                .fromScreenLocation(Converter.convertToPoint(p)));
    }

    @Override
    public VisibleRegion getVisibleRegion() {
        return Converter.fromGoogleVisibleRegion(map.getProjection()
                .getVisibleRegion());
    }

    @Override
    public double metersPerPixel(double zoomLevel) {
        if (map == null) {
            // -1 tells the caller that no scale could be computed because there is no map.
            return -1;
        }
        // Used as the pixel width whenever no Context was supplied.
        int screenWidth = 1080;
        if (context != null) {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
        com.google.android.gms.maps.model.VisibleRegion visibleRegion = map
                .getProjection().getVisibleRegion();
        // farLeft and farRight are the top corners of the visible area, so the measured span is
        // the top edge of the screen.
        com.google.android.gms.maps.model.LatLng leftFar = new com.google.android.gms.maps.model.LatLng(
                visibleRegion.farLeft.latitude,
                visibleRegion.farLeft.longitude);
        com.google.android.gms.maps.model.LatLng rightFar = new com.google.android.gms.maps.model.LatLng(
                visibleRegion.farRight.latitude,
                visibleRegion.farRight.longitude);
        // Great-circle distance in meters between the two corners.
        double distance = SphericalUtil.computeDistanceBetween(leftFar,
                rightFar);
        // Example: 5400 m across a 1080 px wide screen gives 5 meters per pixel.
        return distance / screenWidth;
    }
}
