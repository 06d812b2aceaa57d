/*
 * Wraps a polygon owned by the provider's IPolygonDelegate together with a local PolygonOptions
 * copy. Setters for options, z-index and visibility call the delegate first and update the copy
 * only if that call returns. A MapNotExistApiException goes to MapExceptionHandler instead.
 * Z-index, visibility, clickability and bounding points are read from the copy, and the id is read
 * from the provider. There is no per-point setter, so the outline changes only through setOptions.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.internal.IMapElementOptions;
import com.didi.common.map.internal.IPolygonDelegate;
import com.didi.common.map.internal.MapExceptionHandler;
import com.didi.common.map.model.throwable.MapNotExistApiException;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图上的多边形，每个调用交给厂商的 IPolygonDelegate
 */
public final class Polygon implements IMapElement {

    private final IPolygonDelegate delegate;
    private PolygonOptions options;

    public Polygon(IPolygonDelegate delegate, PolygonOptions options) {
        this.delegate = delegate;
        // Null is replaced with empty defaults, so getBounderPoints returns an empty list instead
        // of failing.
        this.options = options != null ? options : new PolygonOptions();
    }

    /**
     * 由 Map.remove(Polygon) 调用，移除底层多边形
     */
    public void remove() {
        try {
            delegate.remove();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    @Override
    public void setOptions(IMapElementOptions options) {
        // Only PolygonOptions are applied; any other type, or null, does nothing.
        if (options instanceof PolygonOptions) {
            try {
                delegate.setPolygonOptions((PolygonOptions) options);
                // Replaced only after the provider accepted it, which keeps the copy in step.
                this.options = (PolygonOptions) options;
            } catch (MapNotExistApiException e) {
                MapExceptionHandler.handleMapNotExistApiException(e);
            }
        }
    }

    @Override
    public PolygonOptions getOptions() {
        return options;
    }

    @Override
    public String getId() {
        try {
            return delegate.getId();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        // Null after a provider failure.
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
        // Every vertex, copied so callers cannot change the stored outline; an empty polygon
        // yields an empty list.
        return new ArrayList<LatLng>(options.getPoints());
    }

    @Override
    public Object getElement() {
        return delegate.getElement();
    }
}
