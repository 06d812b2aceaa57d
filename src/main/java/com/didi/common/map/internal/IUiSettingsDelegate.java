/*
 * Vendor-side switches for the map's controls and gestures. Every switch has a setter; zoom
 * controls, zoom, scroll, tilt and rotate gestures also have getters.
 */
package com.didi.common.map.internal;

import com.didi.common.map.model.throwable.MapNotExistApiException;

/**
 * 厂商地图 UI 设置（手势、控件）的代理
 */
public interface IUiSettingsDelegate {

    void setCompassEnabled(boolean enable) throws MapNotExistApiException;

    /**
     * Only top and bottom padding can be set for the compass.
     */
    void setCompassPadding(int paddingTop, int paddingBottom) throws MapNotExistApiException;

    void setScaleViewEnabled(boolean enable) throws MapNotExistApiException;

    void setMyLocationButtonEnabled(boolean enable) throws MapNotExistApiException;

    void setLogoGravity(int gravity) throws MapNotExistApiException;

    /**
     * The WithMargin variants take margins in left, top, right, bottom order, which differs from
     * the left, right, top, bottom order of CameraUpdateFactory.
     */
    void setLogoGravityWithMargin(int gravity, int leftMargin, int topMargin, int rightMargin,
                                  int bottomMargin) throws MapNotExistApiException;

    void setScaleGravity(int gravity) throws MapNotExistApiException;

    void setScaleGravityWithMargin(int gravity, int leftMargin, int topMargin, int rightMargin,
                                   int bottomMargin) throws MapNotExistApiException;

    boolean isZoomControlsEnabled() throws MapNotExistApiException;

    void setZoomControlsEnabled(boolean enable) throws MapNotExistApiException;

    boolean isZoomEnabled() throws MapNotExistApiException;

    void setZoomEnabled(boolean enable) throws MapNotExistApiException;

    /**
     * Two separate switches: zooming about the map center on double click, and on gesture.
     */
    void setZoomFromCenterByDoubleClickEnabled(boolean enable) throws MapNotExistApiException;

    void setZoomFromCenterByGestureEnabled(boolean enable) throws MapNotExistApiException;

    /**
     * Broad switches: setTouchEnabled for touch and setAllGesturesEnabled for every gesture at
     * once. Unlike several per-gesture switches, neither has a getter.
     */
    void setTouchEnabled(boolean enable) throws MapNotExistApiException;

    boolean isScrollEnabled() throws MapNotExistApiException;

    void setScrollEnabled(boolean enable) throws MapNotExistApiException;

    boolean isTiltEnabled() throws MapNotExistApiException;

    void setTiltEnabled(boolean enable) throws MapNotExistApiException;

    boolean isRotateGesturesEnabled() throws MapNotExistApiException;

    void setRotateGesturesEnabled(boolean enable) throws MapNotExistApiException;

    void setAllGesturesEnabled(boolean enabled) throws MapNotExistApiException;
}
