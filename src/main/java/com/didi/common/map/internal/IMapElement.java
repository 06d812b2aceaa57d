/*
 * Shared surface of every element wrapper, so code such as CameraUpdateFactory.newLatLngBoundRect
 * can treat markers, lines and circles alike.
 */
package com.didi.common.map.internal;

import com.didi.common.map.model.LatLng;

import java.util.List;

/**
 * 地图元素（Marker、Line、Circle 等）的公共接口
 */
public interface IMapElement {

    /**
     * Circle accepts only CircleOptions here and silently ignores any other subclass.
     */
    void setOptions(IMapElementOptions options);

    IMapElementOptions getOptions();

    String getId();

    void setZIndex(int zIndex);

    int getZIndex();

    void setVisible(boolean visible);

    boolean isVisible();

    boolean isClickable();

    /** 元素的外接点，用于计算最佳视野 */
    List<LatLng> getBounderPoints();

    /** 底层地图厂商的元素对象 */
    Object getElement();
}
