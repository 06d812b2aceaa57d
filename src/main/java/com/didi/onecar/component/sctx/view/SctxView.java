/*
 * Contract between the presenter and the map display: the presenter passes in its passenger, then
 * drives the icon, zoom, padding and visibility through these calls.
 */
package com.didi.onecar.component.sctx.view;

import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;
import com.didi.common.navigation.SctxPassenger;
import com.didi.common.navigation.callback.sctx.ISctxRouteChangeCallback;
import com.didi.onecar.base.ViewProvider;

import java.util.List;

/**
 * 智能送乘分页面显示的接口
 */
public interface SctxView extends ViewProvider {


    void setCarIcon(BitmapDescriptor iconDescriptor);

    void setPassenger(SctxPassenger passenger);

    void setRouteChangeListener(ISctxRouteChangeCallback routeChangeCallback);

    void zoomToRoute(List<LatLng> points);

    void zoomToRouteElements(List<LatLng> points, List<IMapElement> elements);

    void zoomToRouteWithElements(List<LatLng> points, List<IMapElement> elements);

    void setEraseHistory(boolean isErase);

    /**
     * In SctxMapView, this is null until getCarMarkerTag has located the car marker.
     */
    LatLng getCarPosition();

    String getCarMarkerTag();

    void setZoomPoints(List<LatLng> points, List<String> tags);           //设置缩放点

    void zoomToRouteTags(List<LatLng> points, List<String> tags);  //缩放到指定地图范围内

    void setLineMargin(int left, int paddingTop, int right, int paddingBottom);   //设置地图的padding
    /**
     * SctxMapView returns -1 when no passenger is set.
     */
    long getRouteId();

    /**
     * show and hide toggle the display; destroy, called from the presenter's stop(), ends it.
     */
    void show();

    void hide();

    void destroy();
}
