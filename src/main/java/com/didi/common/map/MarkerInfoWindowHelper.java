/*
 * Keeps a map, a context and a package-visible marker for showing a marker's info window.
 * showInfoWindow ignores a null view; otherwise it renders the view to a bitmap through MapUtils
 * and builds marker options when no marker is set.
 */
package com.didi.common.map;

import android.content.Context;
import android.view.View;

import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;

/**
 * 气泡信息窗口辅助类
 */
public class MarkerInfoWindowHelper {

    private final Context context;
    private final Map map;
    /**
     * Not set by the constructor, so it stays null until code in the same package assigns it.
     */
    Marker marker;

    /**
     * 信息窗口管理器
     *
     * @param map     地图实例
     * @param context 上下文
     */
    public MarkerInfoWindowHelper(Map map, Context context) {
        this.map = map;
        this.context = context;
    }

    private void handleMarker(final Marker marker) {
    }

    public void showInfoWindow(View view) {
        if (view != null) {
            MapUtils.getViewBitmap(view);
            if (marker == null) {
                new MarkerOptions();
            }
        }
    }
}
