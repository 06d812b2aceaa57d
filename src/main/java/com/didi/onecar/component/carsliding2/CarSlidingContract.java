package com.didi.onecar.component.carsliding2;

import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;
import com.didi.onecar.base.ViewProvider;
import com.didi.sdk.map.mapbusiness.carsliding.model.RenderParams;

import java.util.List;

/**
 * 车辆平滑移动marker
 */
public interface CarSlidingContract extends ViewProvider {

    /**
     * 设置车辆图标
     */
    void setIcon(BitmapDescriptor bitmapDescriptor);

    /**
     * 渲染车辆marker
     */
    String renderMarker(RenderParams renderParams, BitmapDescriptor endIcon);

    /**
     * 获取marker对应的key
     */
    String getMarkerTag();

    /**
     * Parameterless show and hide animate in CarSlidingPresenter; use the boolean overloads to
     * skip the animation.
     */
    void show();

    void show(boolean animator);

    void hide();

    void hide(boolean animator);

    /**
     * The cars (all rendered markers) come into sight or go, animated, as show() and hide().
     */
    void showCars();

    void hideCars();

    /**
     * One position per rendered marker; may be null before any render has produced a marker.
     */
    List<LatLng> getPositions();

    void destroy();

}
