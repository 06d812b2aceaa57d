/*
 * Vendor-side handle for one marker. It covers position, icon, info window, animation, drag and
 * click listeners, and screen-fixed placement. Nearly every call can throw MapNotExistApiException
 * when the vendor lacks it.
 */
package com.didi.common.map.internal;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.InfoWindow;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.animation.Animation;
import com.didi.common.map.model.animation.AnimationListener;
import com.didi.common.map.model.throwable.MapNotExistApiException;

import java.util.List;

/**
 * 厂商 Marker 的代理，由各地图适配层实现
 */
public interface IMarkerDelegate {

    void remove() throws MapNotExistApiException;

    String getId() throws MapNotExistApiException;

    void setPosition(LatLng latLng) throws MapNotExistApiException;

    void setTitle(String title) throws MapNotExistApiException;

    void setSnippet(String snippet) throws MapNotExistApiException;

    void setDraggable(boolean draggable) throws MapNotExistApiException;

    /**
     * The info-window state is split into three flags, each with its own getter: enabled, bubbles,
     * and shown.
     */
    boolean isInfoWindowEnabled() throws MapNotExistApiException;

    void setInfoWindowEnabled(boolean isEnabled) throws MapNotExistApiException;

    void setBubblesInfoWindow(boolean isDoBubblesInfo) throws MapNotExistApiException;

    boolean isBubblesInfoWindow() throws MapNotExistApiException;

    /**
     * Returns the common InfoWindow for the window it shows.
     */
    InfoWindow showInfoWindow() throws MapNotExistApiException;

    void hideInfoWindow() throws MapNotExistApiException;

    boolean isInfoWindowShown() throws MapNotExistApiException;

    /**
     * Each adapter or listener setter also receives the common Marker it belongs to. The click and
     * drag listeners are read back per Marker through the matching getters further down.
     */
    void setInfoWindowAdapter(Map.InfoWindowAdapter adapter, Marker marker) throws MapNotExistApiException;

    void setInfoWindowAnimationAdapter(Map.InfoWindowAnimationAdapter animationAdapter, Marker marker) throws MapNotExistApiException;

    void setOnInfoWindowClickListener(Map.OnInfoWindowClickListener listener, Marker marker) throws MapNotExistApiException;

    void setVisible(boolean visible) throws MapNotExistApiException;

    boolean isVisible() throws MapNotExistApiException;

    void setAnchor(float u, float v) throws MapNotExistApiException;

    void setFlat(boolean flat) throws MapNotExistApiException;

    /**
     * The image comes from BitmapDescriptor.getBitmap, which loads path-based icons on first use.
     * It yields null when the file cannot be read, so an implementation has to cope with a null
     * bitmap.
     */
    void setIcon(Context context, BitmapDescriptor descriptor) throws MapNotExistApiException;

    void setInfoWindowAnchor(float u, float v) throws MapNotExistApiException;

    void setRotation(float rotation) throws MapNotExistApiException;

    void setAlpha(float alpha) throws MapNotExistApiException;

    void setAnimationListener(AnimationListener listener) throws MapNotExistApiException;

    void startAnimation(Animation animation) throws MapNotExistApiException;

    void setInfoWindowDodgeEnabled(boolean isEnabled) throws MapNotExistApiException;

    boolean isInfoWindowDodgeEnabled() throws MapNotExistApiException;

    void setZIndex(int zIndex) throws MapNotExistApiException;

    int getZIndex() throws MapNotExistApiException;

    boolean isClickable() throws MapNotExistApiException;

    /**
     * The vendor's own marker object; declares no MapNotExistApiException.
     */
    Object getElement();

    /**
     * Applies a whole MarkerOptions in one call, beside the single-property setters above.
     */
    void setMarkerOptions(MarkerOptions options) throws MapNotExistApiException;

    void setOnMarkerClickListener(Map.OnMarkerClickListener listener, Marker marker) throws MapNotExistApiException;

    Map.OnMarkerClickListener getOnMarkerClickListener(Marker marker) throws MapNotExistApiException;

    void setOnMarkerDragListener(Map.OnMarkerDragListener listener, Marker marker) throws MapNotExistApiException;

    Map.OnMarkerDragListener getOnMarkerDragListener(Marker marker) throws MapNotExistApiException;

    /**
     * Screen-fixed placement offers four calls: an enable flag, setFixedX and setFixedY for one
     * coordinate each, and setFixedPointOnScreen for both at once.
     */
    void setFixedPointOnScreenEnabled(boolean isEnabled) throws MapNotExistApiException;

    void setFixedX(int fixedX) throws MapNotExistApiException;

    void setFixedY(int fixedY) throws MapNotExistApiException;

    void setFixedPointOnScreen(int x, int y) throws MapNotExistApiException;

    /**
     * Like getElement, this declares no MapNotExistApiException, unlike its neighbours.
     */
    void setInfoWindowOnTapMapHidden(boolean isHidden);

    /**
     * Points used for framing. CameraUpdateFactory.newLatLngBoundRect skips a null list and null
     * entries when it reads IMapElement.getBounderPoints.
     */
    List<LatLng> getBounderPoints() throws MapNotExistApiException;
}
