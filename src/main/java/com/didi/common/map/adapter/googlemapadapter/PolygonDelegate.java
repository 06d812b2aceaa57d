/*
 * Wraps a Google Maps Polygon behind the IPolygonDelegate interface and forwards colour, stroke,
 * z-order, visibility and removal calls to it. Each method that uses the polygon checks it for
 * null first. A delegate built from null therefore ignores every write and answers reads with
 * null, 0 or false instead of throwing. getElement hands the raw Google polygon back to callers
 * that need the native type.
 */
package com.didi.common.map.adapter.googlemapadapter;

import com.didi.common.map.internal.IPolygonDelegate;
import com.didi.common.map.model.PolygonOptions;
import com.didi.common.map.model.throwable.MapNotExistApiException;
import com.didi.hotpatch.Hack;
import com.google.android.gms.maps.model.Polygon;

public class PolygonDelegate implements IPolygonDelegate {
    /**
     * Assigned only in the constructor and only from a non-null argument; a null here is treated
     * everywhere as "no polygon".
     */
    private Polygon polygon;
    
    public PolygonDelegate(Polygon p) {
        // A null argument leaves the field null rather than failing, so construction never throws
        // on it.
        if (p != null) {
            polygon = p;
        }
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void setPolygonOptions(PolygonOptions options)
            throws MapNotExistApiException {

    }

    @Override
    public void setFillColor(int color) throws MapNotExistApiException {
        if (polygon != null) {
            polygon.setFillColor(color);
        }
    }

    @Override
    public void setStrokeColor(int color) throws MapNotExistApiException {
        if (polygon != null) {
            polygon.setStrokeColor(color);
        }
    }

    @Override
    public void setStrokeWidth(int width) throws MapNotExistApiException {
        if (polygon != null) {
            polygon.setStrokeWidth(width);
        }
    }

    @Override
    public String getId() throws MapNotExistApiException {
        // Returns null when there is no wrapped polygon, so callers must handle a null id.
        return polygon == null ? null : polygon.getId();
    }

    @Override
    public void remove() throws MapNotExistApiException {
        if (polygon != null) {
            polygon.remove();
        }
    }

    @Override
    public void setZIndex(int level) throws MapNotExistApiException {
        if (polygon != null) {
            polygon.setZIndex(level);
        }
    }

    @Override
    public int getZIndex() throws MapNotExistApiException {
        // Google keeps z-index as a float; the cast truncates, so 2.7f reads back as 2, while any
        // int set through setZIndex comes back unchanged.
        return polygon == null ? 0 : (int) polygon.getZIndex();
    }

    @Override
    public void setVisible(boolean visible) throws MapNotExistApiException {
        if (polygon != null) {
            polygon.setVisible(visible);
        }
    }

    @Override
    public boolean isVisible() throws MapNotExistApiException {
        // With no polygon this reports hidden rather than throwing.
        return polygon == null ? false : polygon.isVisible();
    }

    @Override
    public boolean isClickable() throws MapNotExistApiException {
        return polygon == null ? false : polygon.isClickable();
    }

    @Override
    public Object getElement() {
        // Returns the raw Google Polygon, possibly null; callers must cast it to use the native
        // API.
        return polygon;
    }

}
