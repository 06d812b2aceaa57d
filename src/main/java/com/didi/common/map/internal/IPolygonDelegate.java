/*
 * Vendor-side handle for one polygon, with fill, stroke and whole-options setters. setZIndex takes
 * the layer as level, and getZIndex reads it back.
 */
package com.didi.common.map.internal;

import com.didi.common.map.model.PolygonOptions;
import com.didi.common.map.model.throwable.MapNotExistApiException;

/**
 * 厂商多边形的代理
 */
public interface IPolygonDelegate {

    void setPolygonOptions(PolygonOptions options) throws MapNotExistApiException;

    void setFillColor(int color) throws MapNotExistApiException;

    void setStrokeColor(int color) throws MapNotExistApiException;

    void setStrokeWidth(int width) throws MapNotExistApiException;

    String getId() throws MapNotExistApiException;

    void remove() throws MapNotExistApiException;

    void setZIndex(int level) throws MapNotExistApiException;

    int getZIndex() throws MapNotExistApiException;

    void setVisible(boolean visible) throws MapNotExistApiException;

    boolean isVisible() throws MapNotExistApiException;

    boolean isClickable() throws MapNotExistApiException;

    /**
     * The vendor's own polygon object; the only method here that declares no
     * MapNotExistApiException.
     */
    Object getElement();
}
