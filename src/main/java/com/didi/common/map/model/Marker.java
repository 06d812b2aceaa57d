/*
 * Wraps a map marker owned by the provider's IMarkerDelegate and keeps a MarkerOptions copy in
 * step, so position, title, rotation and similar values are read from that copy, not the provider.
 * Each setter calls the delegate first and writes the options only after that call returns. A
 * MapNotExistApiException is passed to MapExceptionHandler and leaves the options untouched.
 * Listener and info-window calls pass this marker along so the delegate can tie callbacks to it.
 * The nested InfoWindow uses showInfoWindow, hideInfoWindow and the listener setters to show one
 * caller-supplied View above the marker.
 */
package com.didi.common.map.model;

import android.content.Context;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.internal.IMapElementOptions;
import com.didi.common.map.internal.IMarkerDelegate;
import com.didi.common.map.internal.MapExceptionHandler;
import com.didi.common.map.model.throwable.MapNotExistApiException;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图上的标记。每个调用交给厂商的 IMarkerDelegate，并同步到本地的 MarkerOptions，
 * 所以位置、角度等读取不依赖厂商。
 */
public final class Marker implements IMapElement {

    private final IMarkerDelegate delegate;
    /**
     * Not final: setOptions swaps in the caller's object, which is then shared with that caller.
     */
    private MarkerOptions options;

    public Marker(IMarkerDelegate delegate, MarkerOptions options) {
        this.delegate = delegate;
        // A default MarkerOptions stands in for null, so getters such as getPosition return null
        // instead of throwing.
        this.options = options != null ? options : new MarkerOptions();
    }

    /**
     * 由 Map.remove(Marker) 调用，移除底层标记
     */
    public void remove() {
        try {
            delegate.remove();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    @Override
    public String getId() {
        try {
            // Identity comes from the provider, and equals and hashCode below depend on it.
            return delegate.getId();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return null;
    }

    @Override
    public void setOptions(IMapElementOptions options) {
        // Anything that is not a MarkerOptions, including null, is ignored without error.
        if (options instanceof MarkerOptions) {
            try {
                delegate.setMarkerOptions((MarkerOptions) options);
                // Assigned only after the delegate accepted the new options, so a failed call
                // keeps the old copy.
                this.options = (MarkerOptions) options;
            } catch (MapNotExistApiException e) {
                MapExceptionHandler.handleMapNotExistApiException(e);
            }
        }
    }

    @Override
    public MarkerOptions getOptions() {
        return options;
    }

    public void setPosition(LatLng latLng) {
        // A null position is ignored before reaching the provider, so getPosition keeps its last
        // value.
        if (latLng == null) {
            return;
        }
        try {
            delegate.setPosition(latLng);
            options.position(latLng);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void setTitle(String title) {
        try {
            delegate.setTitle(title);
            options.title(title);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public String getTitle() {
        return options.getTitle();
    }

    public void setSnippet(String snippet) {
        try {
            delegate.setSnippet(snippet);
            options.snippet(snippet);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public void setDraggable(boolean draggable) {
        try {
            delegate.setDraggable(draggable);
            options.draggable(draggable);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public boolean isDraggable() {
        return options.isDraggable();
    }

    public void setFlat(boolean flat) {
        try {
            delegate.setFlat(flat);
            options.flat(flat);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public boolean isFlat() {
        return options.isFlat();
    }

    public void setIcon(Context context, BitmapDescriptor icon) {
        // A null icon is ignored before the provider sees it.
        if (icon == null) {
            return;
        }
        try {
            delegate.setIcon(context, icon);
            // The Context goes only to the delegate; the options keep just the icon.
            options.icon(icon);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public void setAnchor(float u, float v) {
        try {
            delegate.setAnchor(u, v);
            options.anchor(u, v);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public void setInfoWindowAnchor(float u, float v) {
        try {
            delegate.setInfoWindowAnchor(u, v);
            // The info-window anchor is kept in the nested InfoWindowOptions, apart from the icon
            // anchor that setAnchor records.
            options.getInfoWindowOptions().infoWindowAnchor(u, v);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public void setRotation(float rotation) {
        try {
            delegate.setRotation(rotation);
            options.rotation(rotation);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public float getRotation() {
        return options.getRotation();
    }

    public void setAlpha(float alpha) {
        try {
            delegate.setAlpha(alpha);
            options.alpha(alpha);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    @Override
    public void setZIndex(int zIndex) {
        try {
            delegate.setZIndex(zIndex);
            options.zIndex(zIndex);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    @Override
    public int getZIndex() {
        return options.getZIndex();
    }

    @Override
    public void setVisible(boolean visible) {
        try {
            delegate.setVisible(visible);
            options.visible(visible);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    @Override
    public boolean isVisible() {
        return options.isVisible();
    }

    @Override
    public boolean isClickable() {
        return options.isClickable();
    }

    public void setDodgeInfoWindowEnabled(boolean enabled) {
        try {
            delegate.setInfoWindowDodgeEnabled(enabled);
            options.getInfoWindowOptions().dodge(enabled);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public void showInfoWindow() {
        try {
            // Only the provider tracks whether the window is open, so nothing is recorded in the
            // options here or in hideInfoWindow.
            delegate.showInfoWindow();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public void hideInfoWindow() {
        try {
            delegate.hideInfoWindow();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public boolean isInfoWindowShown() {
        try {
            return delegate.isInfoWindowShown();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        // Also returned when the provider call failed, which callers cannot tell apart from a
        // hidden window.
        return false;
    }

    public void setInfoWindowAdapter(Map.InfoWindowAdapter adapter) {
        try {
            // Passing this marker lets the delegate hand it back through the adapter's callbacks.
            delegate.setInfoWindowAdapter(adapter, this);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public void setOnInfoWindowClickListener(Map.OnInfoWindowClickListener listener) {
        try {
            delegate.setOnInfoWindowClickListener(listener, this);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public void setOnMarkerClickListener(Map.OnMarkerClickListener listener) {
        try {
            delegate.setOnMarkerClickListener(listener, this);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public Map.OnMarkerClickListener getOnMarkerClickListener() {
        try {
            return delegate.getOnMarkerClickListener(this);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        // Null means either that no listener is set or that the provider call failed.
        return null;
    }

    public Map.OnMarkerDragListener getOnMarkerDragListener() {
        try {
            return delegate.getOnMarkerDragListener(this);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return null;
    }

    /**
     * 外接点：厂商能给出时用厂商的，否则为标记的位置
     */
    @Override
    public List<LatLng> getBounderPoints() {
        List<LatLng> points = null;
        try {
            // The provider's points are preferred whenever it returns any.
            points = delegate.getBounderPoints();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        // This fallback applies when the delegate returned null or threw. For a marker at (30.0,
        // 120.0) the result is that single point, and if the position is unset too the result
        // stays null.
        if (points == null && options.getPosition() != null) {
            points = new ArrayList<LatLng>();
            points.add(options.getPosition());
        }
        return points;
    }

    @Override
    public Object getElement() {
        return delegate.getElement();
    }

    /**
     * 为本标记建一个显示任意 View 的信息窗口
     */
    public InfoWindow buildInfoWindow(Map map, Context context) {
        // Each call makes a new InfoWindow, and all of them act through this marker's adapter,
        // click-listener and show/hide calls.
        return new InfoWindow(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Marker)) {
            return false;
        }
        // Markers are equal when their provider ids match. A null id, whether absent or from a
        // failed call, equals nothing but the same instance. Because getId asks the provider each
        // time, equality and hashing can change if the provider starts failing.
        String id = getId();
        return id != null && id.equals(((Marker) o).getId());
    }

    @Override
    public int hashCode() {
        String id = getId();
        // Null ids hash to 0, consistent with equals treating them as unequal to any other marker.
        return id == null ? 0 : id.hashCode();
    }

    /**
     * 标记上方显示一个 View 的信息窗口
     */
    public static final class InfoWindow {

        /**
         * The window keeps only its marker and acts through it.
         */
        private final Marker marker;
        /**
         * The View to show; it becomes null after destroy, which makes the adapter below report no
         * window.
         */
        private View view;

        InfoWindow(Marker marker) {
            this.marker = marker;
        }

        public void showInfoWindow(View view) {
            this.view = view;
            // A new adapter is installed on each call, and it reads the view field at callback
            // time, so a later destroy changes what it returns.
            marker.setInfoWindowAdapter(new Map.InfoWindowAdapter() {
                @Override
                public View[] getInfoWindow(Marker marker, Position position) {
                    // Yields a one-element array holding the view, or null once there is none.
                    return InfoWindow.this.view == null ? null : new View[]{InfoWindow.this.view};
                }

                @Override
                public View getInfoContents(Marker marker, Position position) {
                    // No separate contents view, since the whole window comes from getInfoWindow.
                    return null;
                }
            });
            // The adapter is set first so it is already in place when the window opens.
            marker.showInfoWindow();
        }

        public void setOnInfoWindowClickListener(Map.OnInfoWindowClickListener listener) {
            marker.setOnInfoWindowClickListener(listener);
        }

        public void hideInfoWindow() {
            marker.hideInfoWindow();
        }

        /**
         * 隐藏后不再显示内容，也不再回调点击
         */
        public void destroy() {
            // Does not hide the window; call hideInfoWindow for that.
            view = null;
            marker.setOnInfoWindowClickListener(null);
        }
    }
}
