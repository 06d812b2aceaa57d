/*
 * Each setter calls the vendor ICircleDelegate first and copies the value into the local
 * CircleOptions only after that call returns. Getters answer from the local options and never ask
 * the vendor. An unsupported call goes to MapExceptionHandler, which rethrows in debug builds; in
 * release the options are left unchanged. getBounderPoints turns the center and radius into four
 * edge points for framing.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.ICircleDelegate;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.internal.IMapElementOptions;
import com.didi.common.map.internal.MapExceptionHandler;
import com.didi.common.map.model.throwable.MapNotExistApiException;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图上的圆。每个调用交给厂商的 ICircleDelegate，并同步到本地的 CircleOptions。
 */
public final class Circle implements IMapElement {

    /** 地球平均半径（米） */
    private static final double EARTH_RADIUS = 6371009;

    /**
     * Never reassigned; every vendor call goes through it.
     */
    private final ICircleDelegate delegate;
    /**
     * Local record of the circle's settings, replaced by setOptions and updated by each setter
     * whose vendor call succeeds.
     */
    private CircleOptions options;

    public Circle(ICircleDelegate delegate, CircleOptions options) {
        this.delegate = delegate;
        // A null argument becomes a fresh CircleOptions, so the getters never dereference null.
        this.options = options != null ? options : new CircleOptions();
    }

    /**
     * 由 Map.remove(Circle) 调用，移除底层的圆
     */
    public void remove() {
        try {
            delegate.remove();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    /** 半径（米） */
    public void setRadius(double radius) {
        try {
            // Order matters: if the vendor throws, options.radius is skipped, so getRadius keeps
            // the radius the vendor last accepted.
            delegate.setRadius(radius);
            options.radius(radius);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public double getRadius() {
        // Read from the local options, not from the vendor.
        return options.getRadius();
    }

    public void setFillColor(int color) {
        try {
            delegate.setFillColor(color);
            options.fillColor(color);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public void setStrokeColor(int color) {
        try {
            delegate.setStrokeColor(color);
            options.strokeColor(color);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    @Override
    public void setOptions(IMapElementOptions options) {
        // Any other options type, or null, is ignored without calling the vendor.
        if (options instanceof CircleOptions) {
            try {
                delegate.setCircleOptions((CircleOptions) options);
                // Stores the caller's object itself, so changes the caller later makes to it show
                // in the getters without reaching the vendor.
                this.options = (CircleOptions) options;
            } catch (MapNotExistApiException e) {
                MapExceptionHandler.handleMapNotExistApiException(e);
            }
        }
    }

    @Override
    public CircleOptions getOptions() {
        return options;
    }

    @Override
    public String getId() {
        try {
            return delegate.getId();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        // Reached only when a release build swallows the exception, so callers must expect a null
        // id.
        return null;
    }

    @Override
    public void setZIndex(int zIndex) {
        try {
            delegate.setZIndex(zIndex);
            options.zIndex(zIndex);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    @Override
    public int getZIndex() {
        return options.getZIndex();
    }

    @Override
    public void setVisible(boolean visible) {
        try {
            delegate.setVisible(visible);
            options.visible(visible);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    @Override
    public boolean isVisible() {
        return options.isVisible();
    }

    @Override
    public boolean isClickable() {
        return options.isClickable();
    }

    /**
     * 圆心正北、正东、正南、正西各一个半径处的四个点
     */
    @Override
    public List<LatLng> getBounderPoints() {
        LatLng center = options.getCenter();
        if (center == null) {
            // Without a center there is nothing to frame; CameraUpdateFactory skips a null list.
            return null;
        }
        // Arc length divided by the Earth radius gives the angle. For example, a radius of 1000 m
        // gives 1000 / 6371009 ≈ 0.000157 rad, which is about 0.00899 degrees of latitude.
        double dLat = Math.toDegrees(options.getRadius() / EARTH_RADIUS);
        double cos = Math.cos(Math.toRadians(center.latitude));
        // A degree of longitude shrinks by cos(latitude), so dLng is widened: at latitude 60 the
        // 0.00899 above becomes 0.01799. Near the poles cos is about 0, and dLng falls back to 180
        // instead of dividing by it.
        double dLng = cos > 1e-9 ? dLat / cos : 180;
        List<LatLng> points = new ArrayList<LatLng>(4);
        points.add(new LatLng(center.latitude + dLat, center.longitude));
        points.add(new LatLng(center.latitude, center.longitude + dLng));
        points.add(new LatLng(center.latitude - dLat, center.longitude));
        points.add(new LatLng(center.latitude, center.longitude - dLng));
        return points;
    }

    @Override
    public Object getElement() {
        // Returns the vendor's object directly, without the exception handling used by the other
        // calls.
        return delegate.getElement();
    }
}
