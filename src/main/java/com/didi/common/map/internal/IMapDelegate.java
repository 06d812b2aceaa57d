/*
 * Contract each map vendor implements. Most methods may throw MapNotExistApiException when the
 * vendor has no such call, while getView, the two listener setters and destroy declare none.
 * Projection and UI settings are reached through their own delegates rather than through methods
 * here.
 */
package com.didi.common.map.internal;

import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.Circle;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.Language;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.LineOptions;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.Polygon;
import com.didi.common.map.model.PolygonOptions;
import com.didi.common.map.model.throwable.MapNotExistApiException;

/**
 * 厂商地图的代理，Map 的每个调用都交给它。元素由厂商画出后包成通用的 Marker、Line 等返回；
 * 厂商的镜头和手势事件交给 Map 设进来的监听器。
 */
public interface IMapDelegate {

    /** 厂商地图的 View */
    View getView();

    /**
     * Draws a new vendor marker from options and returns it wrapped. The two-argument overload
     * below wraps a vendor marker that already exists instead of drawing one.
     */
    Marker addMarker(MarkerOptions options) throws MapNotExistApiException;

    /** 把一个已在地图上的厂商标记包成通用 Marker */
    Marker addMarker(IMarkerDelegate markerDelegate, MarkerOptions options) throws MapNotExistApiException;

    /**
     * Same pattern for lines: draw from LineOptions, then return the common Line.
     */
    Line addLine(LineOptions options) throws MapNotExistApiException;

    /**
     * The returned Circle keeps these options, and its getBounderPoints later reads the center and
     * radius from them.
     */
    Circle addCircle(CircleOptions options) throws MapNotExistApiException;

    Polygon addPolygon(PolygonOptions options) throws MapNotExistApiException;

    /** 从地图上移除元素 */
    void remove(IMapElement element) throws MapNotExistApiException;

    /**
     * Applies the update without animation; the update's cameraUpdateType tells which of its
     * params fields are filled.
     */
    void moveCamera(CameraUpdate update) throws MapNotExistApiException;

    /** durationMs 小于等于 0 时用厂商默认时长 */
    void animateCamera(CameraUpdate update, int durationMs, Map.CancelableCallback callback) throws MapNotExistApiException;

    /**
     * Halts a camera animation started through animateCamera.
     */
    void stopAnimation() throws MapNotExistApiException;

    CameraPosition getCameraPosition() throws MapNotExistApiException;

    /**
     * 让 from、to 两点都落在地图四边各留边距后的区域内的最大缩放级别，边距依次为 左、右、上、下（像素）
     */
    float calculateZoomToSpanLevel(int left, int right, int top, int bottom, LatLng from, LatLng to) throws MapNotExistApiException;

    /**
     * Padding order here is left, top, right, bottom, unlike calculateZoomToSpanLevel and
     * CameraUpdateFactory, which take left, right, top, bottom. Passing one order into the other
     * shifts the map.
     */
    void setPadding(int left, int top, int right, int bottom) throws MapNotExistApiException;

    void setTrafficEnabled(boolean enabled) throws MapNotExistApiException;

    void setLanguage(Language language) throws MapNotExistApiException;

    /**
     * Conversions between screen points and LatLng go through this separate delegate rather than
     * through the map delegate itself.
     */
    IProjectionDelegate getProjectionDelegate() throws MapNotExistApiException;

    IUiSettingsDelegate getUiSettingsDelegate() throws MapNotExistApiException;

    /** 镜头变化（移动中与停止时）都回调给 listener */
    void setOnCameraChangeListener(Map.OnCameraChangeListener listener);

    /** 地图上的手势及地图静止都回调给 listener */
    void setOnMapGestureListener(Map.OnMapGestureListener listener);

    /** 释放厂商地图上的元素和监听 */
    void destroy();
}
