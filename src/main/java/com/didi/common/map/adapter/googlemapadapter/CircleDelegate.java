/*
 * Wraps one Google Maps Circle and forwards each common circle call to it, every call guarded by a
 * null check on the held circle. Once remove() has run, setters do nothing, getId() and
 * getElement() return null, and a second remove() is a no-op.
 */
package com.didi.common.map.adapter.googlemapadapter;

import com.didi.common.map.adapter.googlemapadapter.converter.Converter;
import com.didi.common.map.internal.ICircleDelegate;
import com.didi.common.map.model.CircleOptions;
import com.google.android.gms.maps.model.Circle;

/**
 * Adapts a Google Maps Circle to the common circle interface. After remove() every call does
 * nothing.
 */
public class CircleDelegate implements ICircleDelegate {
    /**
     * The drawn circle. It becomes null once remove() has run, and that is the only state the
     * guards test.
     */
    private Circle circle;

    public CircleDelegate(Circle circle) {
        this.circle = circle;
    }

    @Override
    public String getId() {
        return circle == null ? null : circle.getId();
    }

    @Override
    public void remove() {
        if (circle != null) {
            circle.remove();
            // Dropping the reference here is what turns every later call into a no-op.
            circle = null;
        }
    }

    @Override
    public void setRadius(double radius) {
        if (circle != null) {
            circle.setRadius(radius);
        }
    }

    @Override
    public void setFillColor(int color) {
        if (circle != null) {
            circle.setFillColor(color);
        }
    }

    @Override
    public void setStrokeColor(int color) {
        if (circle != null) {
            circle.setStrokeColor(color);
        }
    }

    @Override
    public void setCircleOptions(CircleOptions options) {
        if (circle != null && options != null) {
            // A missing centre leaves the circle where it is. The fields below are always
            // overwritten, so any that the options leave at their defaults replace the circle's
            // current look.
            if (options.getCenter() != null) {
                circle.setCenter(Converter.convertToGoogleLatLng(options.getCenter()));
            }
            circle.setRadius(options.getRadius());
            circle.setFillColor(options.getFillColor());
            circle.setStrokeColor(options.getStrokeColor());
            circle.setStrokeWidth(options.getStrokeWidth());
            circle.setZIndex(options.getZIndex());
            circle.setVisible(options.isVisible());
        }
    }

    @Override
    public void setZIndex(int zIndex) {
        if (circle != null) {
            circle.setZIndex(zIndex);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (circle != null) {
            circle.setVisible(visible);
        }
    }

    @Override
    public Object getElement() {
        // Returns null after remove().
        return circle;
    }
}
