package com.didi.common.map;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import com.didi.common.map.internal.IMapDelegate;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.internal.IMarkerDelegate;
import com.didi.common.map.internal.MapExceptionHandler;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 与地图厂商无关的地图。每个调用交给当前厂商的 IMapDelegate（由 MapView 按厂商创建）；
 * 厂商还没就绪时，添加元素返回 null，其余调用不做事。厂商不支持的接口交给 MapExceptionHandler。
 * 元素可按 tag 分组，便于整组取出或移除。
 */
public class Map {

    /** 镜头动画结束或被打断的回调 */
    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    /** 标记的信息窗口内容 */
    public interface InfoWindowAdapter {

        /** 信息窗口相对标记的位置 */
        enum Position {
            /** 标记上方 */
            TOP
        }

        /** 整个信息窗口的 View（可多个），为 null 时用 getInfoContents */
        View[] getInfoWindow(Marker marker, Position position);

        /** 只替换默认信息窗口里的内容 */
        View getInfoContents(Marker marker, Position position);
    }

    /** 信息窗口出现、消失的动画 */
    public interface InfoWindowAnimationAdapter {
    }

    /** 可在标记四周多个位置显示信息窗口的 adapter */
    public interface MultiPositionInfoWindowAdapter extends InfoWindowAdapter {
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);

        /** 信息窗口在屏幕上的位置与大小（像素） */
        void onInfoWindowClickLocation(int left, int top, int width, int height);
    }

    /** 地图手势。返回值表示是否已处理 */
    public interface OnMapGestureListener {
        boolean onDown(float x, float y);

        boolean onUp(float x, float y);

        boolean onSingleTap(float x, float y);

        boolean onDoubleTap(float x, float y);

        boolean onLongPress(float x, float y);

        boolean onScroll(float distanceX, float distanceY);

        boolean onFling(float velocityX, float velocityY);

        /** 手势结束、镜头停下 */
        void onMapStable();
    }

    /** 包括双击拖动、双指操作在内的全部地图手势 */
    public interface OnMapAllGestureListener {
        boolean onDoubleTapDown(float x, float y);

        boolean onDoubleTapMove(float x, float y);

        boolean onDoubleTapUp(float x, float y);

        boolean onMove(float x, float y);

        boolean onTwoFingerDown();

        boolean onTwoFingerMoveAgainst(PointF p1, PointF p2, double distanceBefore, double distanceAfter);

        boolean onTwoFingerMoveHorizontal(float distance);

        boolean onTwoFingerMoveVertical(float distance);

        boolean onTwoFingerRotate(PointF p1, PointF p2, float angle);

        boolean onTwoFingerSingleTap();

        boolean onTwoFingerUp();
    }

    public interface OnMapVendorChangeListener {
        void onMapVendorChange(MapVendor mapVendor);
    }

    public interface OnMarkerClickListener {
        /** 返回 true 表示已处理 */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnZoomChangeListener {
        void onZoomChange(double zoom);
    }

    private final MapView mapView;
    private IMapDelegate delegate;
    private MapVendor mapVendor;
    private UiSettings uiSettings;

    private final HashMap<String, ArrayList<IMapElement>> elementGroups = new HashMap<String, ArrayList<IMapElement>>();

    private final List<OnCameraChangeListener> cameraChangeListeners = new CopyOnWriteArrayList<OnCameraChangeListener>();
    private final List<OnMapGestureListener> gestureListeners = new CopyOnWriteArrayList<OnMapGestureListener>();
    private final List<OnMapVendorChangeListener> vendorChangeListeners = new CopyOnWriteArrayList<OnMapVendorChangeListener>();
    private final List<OnZoomChangeListener> zoomChangeListeners = new CopyOnWriteArrayList<OnZoomChangeListener>();

    /** 上一次镜头变化时的缩放级别，用来判断缩放是否改变 */
    private float lastZoom = Float.NaN;

    Map(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * 由 MapView 在厂商地图就绪时调用。换了厂商时通知 OnMapVendorChangeListener；
     * 旧厂商上的元素随旧地图一起消失，分组清空。
     */
    void attachDelegate(IMapDelegate newDelegate, MapVendor vendor) {
        MapVendor oldVendor = mapVendor;
        if (delegate != null && delegate != newDelegate) {
            delegate.destroy();
        }
        elementGroups.clear();
        delegate = newDelegate;
        mapVendor = vendor;
        uiSettings = null;
        lastZoom = Float.NaN;
        delegate.setOnCameraChangeListener(cameraDispatcher);
        delegate.setOnMapGestureListener(gestureDispatcher);
        if (oldVendor != null && oldVendor != vendor) {
            for (OnMapVendorChangeListener listener : vendorChangeListeners) {
                listener.onMapVendorChange(vendor);
            }
        }
    }

    void detachDelegate() {
        if (delegate != null) {
            delegate.destroy();
            delegate = null;
        }
        uiSettings = null;
        elementGroups.clear();
    }

    /** 厂商地图是否已就绪 */
    boolean isReady() {
        return delegate != null;
    }

    public Context getContext() {
        return mapView.getContext();
    }

    /** 厂商地图的 View，厂商未就绪时为 null */
    public View getView() {
        return delegate == null ? null : delegate.getView();
    }

    public int getWidth() {
        return mapView.getWidth();
    }

    public int getHeight() {
        return mapView.getHeight();
    }

    public MapVendor getMapVendor() {
        return mapVendor != null ? mapVendor : mapView.getMapVendor();
    }

    /**
     * 换地图厂商。新厂商就绪后回调 OnMapVendorChangeListener，之前添加的元素不会带到新地图上。
     */
    public void switchMapVendor(MapVendor vendor) {
        if (vendor != null && vendor != getMapVendor()) {
            mapView.init(vendor);
        }
    }

    public void onStart() {
        mapView.onStart();
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onStop() {
        mapView.onStop();
    }

    public void onDestroy() {
        mapView.onDestroy();
    }

    /* ----------------------------- 元素 ----------------------------- */

    public Marker addMarker(MarkerOptions options) {
        if (delegate == null || options == null) {
            return null;
        }
        try {
            return delegate.addMarker(options);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return null;
    }

    /** 添加标记并放进 tag 分组 */
    public Marker addMarker(String tag, MarkerOptions options) {
        Marker marker = addMarker(options);
        addToGroup(tag, marker);
        return marker;
    }

    /** 把厂商已画出的标记包成 Marker */
    public Marker addMarker(IMarkerDelegate markerDelegate, MarkerOptions options) {
        return addMarker(null, markerDelegate, options);
    }

    /** 把厂商已画出的标记包成 Marker 并放进 tag 分组 */
    public Marker addMarker(String tag, IMarkerDelegate markerDelegate, MarkerOptions options) {
        if (delegate == null || markerDelegate == null) {
            return null;
        }
        Marker marker = null;
        try {
            marker = delegate.addMarker(markerDelegate, options);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        addToGroup(tag, marker);
        return marker;
    }

    public Line addLine(LineOptions options) {
        if (delegate == null || options == null) {
            return null;
        }
        try {
            return delegate.addLine(options);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return null;
    }

    public Line addLine(String tag, LineOptions options) {
        Line line = addLine(options);
        addToGroup(tag, line);
        return line;
    }

    public Circle addCircle(CircleOptions options) {
        if (delegate == null || options == null) {
            return null;
        }
        try {
            return delegate.addCircle(options);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return null;
    }

    public Circle addCircle(String tag, CircleOptions options) {
        Circle circle = addCircle(options);
        addToGroup(tag, circle);
        return circle;
    }

    public Polygon addPolygon(PolygonOptions options) {
        if (delegate == null || options == null) {
            return null;
        }
        try {
            return delegate.addPolygon(options);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return null;
    }

    /** 从地图和所在分组中移除元素 */
    public void remove(IMapElement element) {
        if (element == null) {
            return;
        }
        Iterator<ArrayList<IMapElement>> groups = elementGroups.values().iterator();
        while (groups.hasNext()) {
            ArrayList<IMapElement> group = groups.next();
            group.remove(element);
            if (group.isEmpty()) {
                groups.remove();
            }
        }
        if (delegate != null) {
            try {
                delegate.remove(element);
            } catch (MapNotExistApiException e) {
                MapExceptionHandler.handleMapNotExistApiException(e);
            }
        }
    }

    /** tag 分组里的元素（副本），没有该分组时为 null */
    public ArrayList<IMapElement> getElementGroup(String tag) {
        ArrayList<IMapElement> group = tag == null ? null : elementGroups.get(tag);
        return group == null ? null : new ArrayList<IMapElement>(group);
    }

    /** 移除 tag 分组里的全部元素 */
    public void removeElementGroupByTag(String tag) {
        ArrayList<IMapElement> group = tag == null ? null : elementGroups.remove(tag);
        if (group == null || delegate == null) {
            return;
        }
        for (IMapElement element : group) {
            try {
                delegate.remove(element);
            } catch (MapNotExistApiException e) {
                MapExceptionHandler.handleMapNotExistApiException(e);
            }
        }
    }

    private void addToGroup(String tag, IMapElement element) {
        if (tag == null || element == null) {
            return;
        }
        ArrayList<IMapElement> group = elementGroups.get(tag);
        if (group == null) {
            group = new ArrayList<IMapElement>();
            elementGroups.put(tag, group);
        }
        group.add(element);
    }

    /* ----------------------------- 镜头 ----------------------------- */

    public void moveCamera(CameraUpdate update) {
        if (delegate == null || update == null) {
            return;
        }
        try {
            delegate.moveCamera(update);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, 0, callback);
    }

    /**
     * 以 durationMs 毫秒的动画改变镜头；厂商未就绪时回调 onCancel
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        if (delegate == null || update == null) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        try {
            delegate.animateCamera(update, durationMs, callback);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public void stopAnimation() {
        if (delegate == null) {
            return;
        }
        try {
            delegate.stopAnimation();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    /** 当前镜头，厂商未就绪时为 null */
    public CameraPosition getCameraPosition() {
        if (delegate == null) {
            return null;
        }
        try {
            return delegate.getCameraPosition();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return null;
    }

    /**
     * 让两点都显示在四边各留边距后的区域内的缩放级别，边距依次为 左、右、上、下；出错时为 -1
     */
    public float calculateZoomToSpanLevel(int left, int right, int top, int bottom, LatLng from, LatLng to) {
        if (delegate == null || from == null || to == null) {
            return -1;
        }
        try {
            return delegate.calculateZoomToSpanLevel(left, right, top, bottom, from, to);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return -1;
    }

    /* ----------------------------- 设置 ----------------------------- */

    /** 地图四边留出的区域（像素），镜头中心和顶层 View 都按留边后的区域居中 */
    public void setPadding(int left, int top, int right, int bottom) {
        mapView.setMapPadding(left, top, right, bottom);
        if (delegate == null) {
            return;
        }
        try {
            delegate.setPadding(left, top, right, bottom);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public void setTrafficEnabled(boolean enabled) {
        if (delegate == null) {
            return;
        }
        try {
            delegate.setTrafficEnabled(enabled);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public void setLanguage(Language language) {
        if (delegate == null || language == null) {
            return;
        }
        try {
            delegate.setLanguage(language);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    /** 厂商未就绪时为 null */
    public Projection getProjection() {
        if (delegate == null) {
            return null;
        }
        try {
            return new Projection(delegate.getProjectionDelegate());
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return null;
    }

    /** 厂商未就绪时为 null */
    public UiSettings getUiSettings() {
        if (delegate == null) {
            return null;
        }
        if (uiSettings == null) {
            try {
                uiSettings = new UiSettings(delegate.getUiSettingsDelegate());
            } catch (MapNotExistApiException e) {
                MapExceptionHandler.handleMapNotExistApiException(e);
            }
        }
        return uiSettings;
    }

    /**
     * 在地图中心（留边后的区域）放一个 View，View 的 (anchorU, anchorV) 处对准中心；替换之前的顶层 View
     */
    public void setTopViewToCenter(View view, float anchorU, float anchorV) {
        mapView.setTopViewToCenter(view, anchorU, anchorV);
    }

    public void removeTopView() {
        mapView.removeTopView();
    }

    /* ----------------------------- 监听 ----------------------------- */

    public void addOnCameraChangeListener(OnCameraChangeListener listener) {
        if (listener != null && !cameraChangeListeners.contains(listener)) {
            cameraChangeListeners.add(listener);
        }
    }

    public void removeOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListeners.remove(listener);
    }

    public void addOnMapGestureListener(OnMapGestureListener listener) {
        if (listener != null && !gestureListeners.contains(listener)) {
            gestureListeners.add(listener);
        }
    }

    public void removeOnMapGestureListener(OnMapGestureListener listener) {
        gestureListeners.remove(listener);
    }

    public void addOnMapVendorChangeListener(OnMapVendorChangeListener listener) {
        if (listener != null && !vendorChangeListeners.contains(listener)) {
            vendorChangeListeners.add(listener);
        }
    }

    public void removeOnMapVendorChangeListener(OnMapVendorChangeListener listener) {
        vendorChangeListeners.remove(listener);
    }

    public void addOnZoomChangeListener(OnZoomChangeListener listener) {
        if (listener != null && !zoomChangeListeners.contains(listener)) {
            zoomChangeListeners.add(listener);
        }
    }

    public void removeOnZoomChangeListener(OnZoomChangeListener listener) {
        zoomChangeListeners.remove(listener);
    }

    public void addMapViewTouchEventListener(MapView.TouchEventListener listener) {
        mapView.addTouchEventListener(listener);
    }

    /** 把厂商的镜头变化分给全部监听器；缩放级别变了时再通知 OnZoomChangeListener */
    private final OnCameraChangeListener cameraDispatcher = new OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition position) {
            for (OnCameraChangeListener listener : cameraChangeListeners) {
                listener.onCameraChange(position);
            }
            if (position != null && position.zoom != lastZoom) {
                lastZoom = position.zoom;
                for (OnZoomChangeListener listener : zoomChangeListeners) {
                    listener.onZoomChange(position.zoom);
                }
            }
        }
    };

    /** 把厂商的手势分给全部监听器，任一监听器处理了即返回 true */
    private final OnMapGestureListener gestureDispatcher = new OnMapGestureListener() {
        @Override
        public boolean onDown(float x, float y) {
            boolean handled = false;
            for (OnMapGestureListener listener : gestureListeners) {
                handled |= listener.onDown(x, y);
            }
            return handled;
        }

        @Override
        public boolean onUp(float x, float y) {
            boolean handled = false;
            for (OnMapGestureListener listener : gestureListeners) {
                handled |= listener.onUp(x, y);
            }
            return handled;
        }

        @Override
        public boolean onSingleTap(float x, float y) {
            boolean handled = false;
            for (OnMapGestureListener listener : gestureListeners) {
                handled |= listener.onSingleTap(x, y);
            }
            return handled;
        }

        @Override
        public boolean onDoubleTap(float x, float y) {
            boolean handled = false;
            for (OnMapGestureListener listener : gestureListeners) {
                handled |= listener.onDoubleTap(x, y);
            }
            return handled;
        }

        @Override
        public boolean onLongPress(float x, float y) {
            boolean handled = false;
            for (OnMapGestureListener listener : gestureListeners) {
                handled |= listener.onLongPress(x, y);
            }
            return handled;
        }

        @Override
        public boolean onScroll(float distanceX, float distanceY) {
            boolean handled = false;
            for (OnMapGestureListener listener : gestureListeners) {
                handled |= listener.onScroll(distanceX, distanceY);
            }
            return handled;
        }

        @Override
        public boolean onFling(float velocityX, float velocityY) {
            boolean handled = false;
            for (OnMapGestureListener listener : gestureListeners) {
                handled |= listener.onFling(velocityX, velocityY);
            }
            return handled;
        }

        @Override
        public void onMapStable() {
            for (OnMapGestureListener listener : gestureListeners) {
                listener.onMapStable();
            }
        }
    };
}
