/*
 * Contract for placing views as info windows on map markers. Show methods take a marker, a tagged
 * model or a marker id and choose the content. Hide methods remove it, and two methods work on
 * element groups by id.
 */
package com.didi.onecar.component.infowindow.core;

import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.model.Marker;
import com.didi.onecar.base.ViewProvider;
import com.didi.onecar.component.infowindow.model.CircleCountWrapper;
import com.didi.onecar.component.infowindow.model.CircleTwoSideWrapper;
import com.didi.onecar.component.infowindow.model.TagProvider;

public interface InfoWindowView extends ViewProvider {

    /**
     * Finds the marker from the model's own tag, whereas showInfoWindowModel receives the marker
     * directly.
     */
    boolean showCommonInfoWindow(TagProvider model);

    boolean showInfoWindowModel(Marker marker, TagProvider model);

    /**
     * 使用倒计时提示窗
     */
    void showCountDownInfoWindow(CircleCountWrapper wrapper);

    void showCircleCountDownInfoWindow(CircleTwoSideWrapper wrapper);

    /**
     * 使用气泡提示窗
     */
    void showBubbleInfoWindow(String markerId);

    boolean showInfoWindowView(Marker marker, View view);

    void showWaitingInfoWindow(String markerId);

    void showMarkerInfoWindow(String markerId);

    void hideMarkerInfoWindow(String markerId);

    void hideInfoWindow(Marker infoWindowMarker);

    void setInfoWindowClickListener(String markerId, Map.OnInfoWindowClickListener listener);

    boolean hasMarkers(String markerId);
}
