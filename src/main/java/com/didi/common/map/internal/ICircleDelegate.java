/*
 * Vendor-side handle for one circle. Circle calls each setter here before copying the value into
 * its CircleOptions, so a thrown MapNotExistApiException leaves those options untouched.
 */
package com.didi.common.map.internal;

import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.throwable.MapNotExistApiException;

/**
 * 厂商圆的代理
 */
public interface ICircleDelegate {

    String getId() throws MapNotExistApiException;

    void remove() throws MapNotExistApiException;

    void setRadius(double radius) throws MapNotExistApiException;

    void setFillColor(int color) throws MapNotExistApiException;

    void setStrokeColor(int color) throws MapNotExistApiException;

    void setCircleOptions(CircleOptions options) throws MapNotExistApiException;

    void setZIndex(int zIndex) throws MapNotExistApiException;

    void setVisible(boolean visible) throws MapNotExistApiException;

    /**
     * The vendor's own circle object; unlike the other methods, it declares no
     * MapNotExistApiException.
     */
    Object getElement();
}
