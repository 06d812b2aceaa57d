/*
 * Wraps one Google Maps Polyline and forwards the common line calls to it while it is held. After
 * remove() the reference is null, setters do nothing, and getId() and getElement() return null.
 */
package com.didi.common.map.adapter.googlemapadapter;

import com.didi.common.map.adapter.googlemapadapter.converter.Converter;
import com.didi.common.map.internal.ILineDelegate;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LineOptions;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

/**
 * Adapts a Google Maps Polyline to the common line interface. After remove() every call does
 * nothing.
 */
public class LineDelegate implements ILineDelegate {
    private Polyline polyline;

    public LineDelegate(Polyline polyline) {
        this.polyline = polyline;
    }

    @Override
    public String getId() {
        return polyline == null ? null : polyline.getId();
    }

    @Override
    public void remove() {
        if (polyline != null) {
            polyline.remove();
            // Nulling the reference after removal makes a second remove() a no-op.
            polyline = null;
        }
    }

    @Override
    public void setPoints(List<LatLng> points) {
        // A null list is ignored. Null points inside the list are dropped by the converter, so the
        // drawn line joins the remaining points.
        if (polyline != null && points != null) {
            polyline.setPoints(Converter.convertToGoogleLatLngs(points));
        }
    }

    @Override
    public void setLineOptions(LineOptions options) {
        if (polyline != null && options != null) {
            // Every property is overwritten from the options, points included, so the line takes
            // the options' values even where those are defaults.
            polyline.setPoints(Converter.convertToGoogleLatLngs(options.getPoints()));
            polyline.setColor(options.getColor());
            polyline.setWidth((float) options.getWidth());
            polyline.setZIndex(options.getZIndex());
            polyline.setVisible(options.isVisible());
        }
    }

    @Override
    public void setZIndex(int zIndex) {
        if (polyline != null) {
            polyline.setZIndex(zIndex);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (polyline != null) {
            polyline.setVisible(visible);
        }
    }

    @Override
    public Object getElement() {
        return polyline;
    }
}
