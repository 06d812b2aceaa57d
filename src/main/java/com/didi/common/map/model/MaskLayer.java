/*
 * Presents a mask layer as a map element that forwards changes to its delegate and keeps the
 * MaskLayerOptions object last accepted for reads. setZIndex and setVisible write into that same
 * object after the delegate call succeeds, so the getters report the last applied values, or 0 and
 * false before any options are set. Failures in the setters are only printed. getId wraps them in
 * MapRuntimeException instead, and equals and hashCode depend on getId.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.internal.IMapElementOptions;
import com.didi.common.map.internal.IMaskLayerDelegate;
import com.didi.common.map.internal.MapExceptionHandler;
import com.didi.common.map.model.throwable.MapNotExistApiException;
import com.didi.common.map.model.throwable.MapRuntimeException;

import java.util.List;

/**
 * @function 蒙层
 */
public final class MaskLayer implements IMapElement {
    private IMaskLayerDelegate delegate;
    private MaskLayerOptions options;

    public MaskLayer(IMaskLayerDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * @function 按 id 移除
     * @param id
     */
    public void remove(long id) {
        try {
            delegate.remove(id);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.printMapNotExistApiException(e);
        }
    }


    @Override
    public void setOptions(IMapElementOptions options) {
        // Options of any other type are silently ignored, leaving both the delegate and the stored
        // options unchanged.
        if (options instanceof MaskLayerOptions) {
            try {
                this.delegate.setMaskLayerOptions((MaskLayerOptions)options);
                // Stored only after the delegate accepts the options. A failed update leaves
                // getOptions on the previous object.
                this.options = (MaskLayerOptions)options;
            } catch (MapNotExistApiException e) {
                MapExceptionHandler.printMapNotExistApiException(e);
            }
        }
    }

    @Override
    public MaskLayerOptions getOptions() {
        return options;
    }

    @Override
    public String getId() {
        try {
            return delegate.getId();
        } catch (MapNotExistApiException e) {
            // Rethrown unchecked rather than printed. As a result, equals and hashCode also throw
            // when the delegate cannot supply an id.
            throw new MapRuntimeException(e);
        }
    }

    @Override
    public void setZIndex(int zIndex) {
        try {
            delegate.setZIndex(zIndex);
            if (options != null) {
                // Changes the very object passed to setOptions, so the caller's instance sees the
                // new z-index too.
                options.zIndex(zIndex);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.printMapNotExistApiException(e);
        }
    }

    @Override
    public int getZIndex() {
        // Read from the stored options, not the delegate. For example, after setZIndex(5) with no
        // options set, the delegate has 5 but this returns 0.
        return (options == null) ? 0 : options.getZIndex();
    }

    @Override
    public void setVisible(boolean visible) {
        try {
            delegate.setVisible(visible);
            if (options != null) {
                options.visible(visible);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.printMapNotExistApiException(e);
        }
    }

    @Override
    public boolean isVisible() {
        return (options == null) ? false : options.isVisible();
    }

    @Override
    public boolean isClickable() {
        return (options == null) ? false : options.isClickable();
    }

    @Override
    public List<LatLng> getBounderPoints() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof MaskLayer) {
            if (this == o) {
                result = true;
            } else {
                // Distinct instances are equal when their ids match. A null id on this side always
                // gives false.
                String id = getId();
                if (null != id) {
                    result = id.equals(((MaskLayer) o).getId());
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        String id = getId();
        return (null == id) ? 0 : id.hashCode();
    }

    /**
     * @function 获得底层地图元素
     * @return
     */
    @Override
    public Object getElement() {
        // Forwards to the delegate, unlike MarkerGroup, which always returns null.
        return delegate.getElement();
    }
}
