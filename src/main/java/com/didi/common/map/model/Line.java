/*
 * Wraps a polyline owned by the map provider's ILineDelegate and mirrors every change into a local
 * LineOptions. Each setter calls the delegate first and updates the options only if that call
 * returns without MapNotExistApiException. Such exceptions go to MapExceptionHandler, so the local
 * copy tracks what the provider accepted. Reads of points, z-index, visibility and clickability
 * come from the options, not the provider, while getId asks the provider and returns null after a
 * failure.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.internal.IMapElementOptions;
import com.didi.common.map.internal.ILineDelegate;
import com.didi.common.map.internal.MapExceptionHandler;
import com.didi.common.map.model.throwable.MapNotExistApiException;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图上的折线。每个调用交给厂商的 ILineDelegate，并同步到本地的 LineOptions。
 */
public final class Line implements IMapElement {

    private final ILineDelegate delegate;
    private LineOptions options;

    public Line(ILineDelegate delegate, LineOptions options) {
        this.delegate = delegate;
        // A null argument is replaced with defaults, so the getters and setters below never need a
        // null check on options.
        this.options = options != null ? options : new LineOptions();
    }

    /**
     * 由 Map.remove(Line) 调用，移除底层折线
     */
    public void remove() {
        try {
            delegate.remove();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public void setPoints(List<LatLng> points) {
        try {
            // The delegate goes first: if it throws, options.setPoints is skipped and the stored
            // points keep their previous contents.
            delegate.setPoints(points);
            options.setPoints(points);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    /** 折线当前的点（副本） */
    public List<LatLng> getPoints() {
        // Copied because LineOptions.getPoints returns its live list; edits to the result cannot
        // change the stored points.
        return new ArrayList<LatLng>(options.getPoints());
    }

    @Override
    public void setOptions(IMapElementOptions options) {
        // Any other options type, or null, is ignored without error.
        if (options instanceof LineOptions) {
            try {
                delegate.setLineOptions((LineOptions) options);
                // Assigned only after the delegate accepted the new options, so a failed call
                // keeps the old copy.
                this.options = (LineOptions) options;
            } catch (MapNotExistApiException e) {
                MapExceptionHandler.handleMapNotExistApiException(e);
            }
        }
    }

    @Override
    public LineOptions getOptions() {
        return options;
    }

    @Override
    public String getId() {
        try {
            return delegate.getId();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        // Reached only when the delegate threw.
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

    @Override
    public List<LatLng> getBounderPoints() {
        // The bounding points of a polyline are just its vertices, returned as a fresh copy.
        return getPoints();
    }

    @Override
    public Object getElement() {
        return delegate.getElement();
    }
}
