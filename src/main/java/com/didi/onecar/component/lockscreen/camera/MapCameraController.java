/*
 * Turns camera requests into 250 ms animated camera moves on a Map. applyCameraOptions builds a
 * CameraUpdate from CameraOptions: with include points it fits a bounds rectangle, using padding
 * recomputed from the base padding, the request's delta and screen-size limits; otherwise it
 * centers, zooms or both. The two fit methods frame map elements using the base padding plus a
 * fixed margin. The base padding set through setPadding is the shared state, and every method
 * copies it before adding to it.
 */
package com.didi.onecar.component.lockscreen.camera;

import android.content.Context;
import android.util.Log;

import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LatLngBounds;
import com.didi.onecar.component.lockscreen.camera.CameraOptions.Padding2;
import com.didi.onecar.component.mapline.util.MapLineUtils;
import com.garmetro.guarana.R;

import java.util.List;

public class MapCameraController {
    private static final String TAG = MapCameraController.class.getSimpleName();

    /**
     * Base padding in pixels; may be null, and copies of it then start at zero on every side.
     */
    private Padding2 padding;
    private Map map;
    /**
     * Margin added to each side of an axis in reCalculatePadding when that axis has enough room
     * left.
     */
    private int screenPadding;
    /**
     * Margin added to every side, on top of the base padding, when fitElements frames elements.
     */
    private int elementPadding;

    private static final int ANIMATION_DURATION = 250;
    /**
     * Smallest pixel span per axis that reCalculatePadding tries to keep between opposite
     * paddings.
     */
    private int minVisibleArea = 0;

    public MapCameraController(Context context, Map map) {
        this.map = map;
        screenPadding = context.getResources().getDimensionPixelSize(R.dimen.oc_map_maker_screen_padding_default);
        elementPadding = context.getResources().getDimensionPixelSize(R.dimen.oc_map_maker_screen_padding_default_for_element);
        minVisibleArea = context.getResources().getDimensionPixelSize(R.dimen.oc_map_min_visible_area);
    }

    public void setPadding(Padding2 padding) {
        this.padding = padding;
    }

    public Padding2 getPadding() {
        return padding;
    }

    /**
     * Nothing moves when options are null or yield no update, that is, with no include points, no
     * center and a zoom level of 0 or less.
     */
    public void applyCameraOptions(CameraOptions cameraOptions) {
        Log.d(TAG, "handleMapOptimalStatus -> options = " + cameraOptions);
        if (cameraOptions != null) {
            CameraUpdate cameraUpdate = buildCameraUpdate(cameraOptions);
            if (cameraUpdate != null) {
                Log.d(TAG, "handleMapOptimalStatus -> animateCamera");
                map.animateCamera(cameraUpdate, ANIMATION_DURATION, null);
            }
        }
    }

    public void fitElements(List<IMapElement> elements) {
        if (elements == null || elements.isEmpty()) {
            return;
        }
        // The null-tolerant copy lets fitting work before setPadding is called, with zero base
        // padding, and keeps the shared padding unchanged.
        Padding2 copy = new Padding2(padding);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBoundRect(elements, copy.left + elementPadding,
                copy.right + elementPadding, copy.top + elementPadding, copy.bottom + elementPadding);
        map.animateCamera(cameraUpdate, ANIMATION_DURATION, null);
    }

    /**
     * Same as fitElements, but extraPadding replaces elementPadding as the extra margin on every side.
     */
    public void fitElementsWithPadding(List<IMapElement> elements, int extraPadding) {
        if (elements == null || elements.isEmpty()) {
            return;
        }
        Padding2 copy = new Padding2(padding);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBoundRect(elements, copy.left + extraPadding,
                copy.right + extraPadding, copy.top + extraPadding, copy.bottom + extraPadding);
        map.animateCamera(cameraUpdate, ANIMATION_DURATION, null);
    }

    /**
     * 构造地图中心位置或显示范围
     */
    private CameraUpdate buildCameraUpdate(CameraOptions cameraOptions) {
        // Include points take priority: when present, the zoom level is ignored and the center
        // only shapes the bounds.
        CameraUpdate cameraUpdate = null;
        List<LatLng> contains = cameraOptions.getIncludes();
        LatLng center = cameraOptions.getCenter();
        if (contains != null && !contains.isEmpty()) {
            cameraUpdate = buildBoundsUpdate(center, contains, reCalculatePadding(cameraOptions.getPadding()));
        } else {
            float level = cameraOptions.getZoomLevel();

            if (level <= 0) {//缩放级别小于等于0视为不设置缩放级别，若尚未指定地图中心位置则返回null
                if (center != null) {
                    cameraUpdate = CameraUpdateFactory.newLatLng(center);
                }
            } else {
                if (center != null) {
                    cameraUpdate = CameraUpdateFactory.newLatLngZoom(center, level);
                } else {
                    // No center but a positive zoom level: only the zoom changes.
                    cameraUpdate = CameraUpdateFactory.zoomTo(level);
                }
            }
        }
        return cameraUpdate;
    }

    /**
     * Adds the request's delta to a copy of the base padding, then adjusts each axis against the
     * map's pixel size. If an axis has too little room, its padding shrinks. If its room is just
     * above the limit, the padding grows only partly. Otherwise both sides gain screenPadding.
     */
    private Padding2 reCalculatePadding(Padding2 deltaPadding) {
        Padding2 copy = new Padding2(padding);

        Log.d(TAG, "------------------ reCalculatePadding ------------------");
        Log.d(TAG, "assembleCameraUpdate padding(计算前) -> " + copy);
        if (deltaPadding != null) {
            copy.left += deltaPadding.left;
            copy.right += deltaPadding.right;
            copy.top += deltaPadding.top;
            copy.bottom += deltaPadding.bottom;
        }

        // All limits are measured against the map's current pixel size.
        final int screenHeight = map.getHeight();
        final int screenWidth = map.getWidth();

        // 加上偏移量后左右上下距离有重合，如果被屏幕剩余宽（高）分割后，小于最小限定值则，各边移除偏移量
        final int extraHeight = (copy.top + copy.bottom);
        final int extraWidth = (copy.left + copy.right);
        int visibleAreaHeight = screenHeight - extraHeight;
        int visibleAreaWidth = screenWidth - extraWidth;
        Log.i(TAG, "reCalculatePadding -> visibleAreaHeight=" + visibleAreaHeight);
        Log.i(TAG, "reCalculatePadding -> visibleAreaWidth=" + visibleAreaWidth);


        // Stays true only when neither height case applies, which means both sides receive the
        // full screenPadding.
        boolean isOnlyPadding = true;
        if (visibleAreaHeight <= minVisibleArea) {
            // 上下padding是否可以移除
            copy.top -= (minVisibleArea - visibleAreaHeight) / 2;
            copy.bottom -= (minVisibleArea - visibleAreaHeight) / 2;
            isOnlyPadding = false;
        } else if (visibleAreaHeight - screenPadding * 2 <= minVisibleArea) {
            // 上下padding是否可以刚好铺满
            copy.top += screenPadding - (minVisibleArea + screenPadding * 2 - visibleAreaHeight) / 2;
            copy.bottom += screenPadding - (minVisibleArea + screenPadding * 2 - visibleAreaHeight) / 2;
            isOnlyPadding = false;
        }
        if (isOnlyPadding) {
            copy.top += screenPadding;
            copy.bottom += screenPadding;
        }

        // Width follows the same three cases as height, using left and right.
        isOnlyPadding = true;
        if (visibleAreaWidth <= minVisibleArea) {
            // 左右padding是否可以移除
            copy.left -= (minVisibleArea - visibleAreaWidth) / 2;
            copy.right -= (minVisibleArea - visibleAreaWidth) / 2;
            isOnlyPadding = false;
        } else if (visibleAreaWidth - screenPadding * 2 <= minVisibleArea) {
            // 左右padding是否可以刚好铺满
            copy.left += screenPadding - (minVisibleArea + screenPadding * 2 - visibleAreaWidth) / 2;
            copy.right += screenPadding - (minVisibleArea + screenPadding * 2 - visibleAreaWidth) / 2;
            isOnlyPadding = false;
        }
        if (isOnlyPadding) {
            copy.left += screenPadding;
            copy.right += screenPadding;
        }
        Log.d(TAG, "assembleCameraUpdate padding(计算后) -> " + copy);
        Log.d(TAG, "----------------------------------------------------------");
        return copy;
    }

    /**
     * contains is never empty here, because buildCameraUpdate only calls this with a non-empty
     * list. The padding comes from reCalculatePadding and is never null.
     */
    private CameraUpdate buildBoundsUpdate(LatLng center, List<LatLng> contains, Padding2 padding) {
        CameraUpdate cameraUpdate;
        if (center != null) {
            LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
            for (int i = 0; i < contains.size(); i++) {
                boundBuilder.include(contains.get(i));
            }
            LatLngBounds latLngBounds = boundBuilder.build();
            LatLng southwest = latLngBounds.southwest;
            LatLng northeast = latLngBounds.northeast;
            // 计算已知点集合外扩矩形的点集合
            LatLng southwestModel = MapLineUtils.mirrorPoint(southwest, center);
            LatLng northeastModel = MapLineUtils.mirrorPoint(northeast, center);

            double minLat = MapLineUtils.min(southwest.latitude, southwestModel.latitude,
                    northeast.latitude, northeastModel.latitude);
            double minLng = MapLineUtils.min(southwest.longitude, southwestModel.longitude,
                    northeast.longitude, northeastModel.longitude);

            double maxLat = MapLineUtils.max(southwest.latitude, southwestModel.latitude,
                    northeast.latitude, northeastModel.latitude);
            double maxLng = MapLineUtils.max(southwest.longitude, southwestModel.longitude,
                    northeast.longitude, northeastModel.longitude);

            // The bounds span the minimum and maximum of the four latitudes and of the four
            // longitudes gathered above.
            LatLng northEast = new LatLng(minLat, minLng);
            LatLng southWest = new LatLng(maxLat, maxLng);
            cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(new LatLngBounds(northEast, southWest),
                    padding.left, padding.right, padding.top, padding.bottom);
        } else {
            // Without a center, the rectangle is just the tight box around the include points.
            LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
            for (int i = 0; i < contains.size(); i++) {
                boundBuilder.include(contains.get(i));
            }
            LatLngBounds latLngBounds = boundBuilder.build();
            cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(latLngBounds,
                    padding.left, padding.right, padding.top, padding.bottom);
        }

        return cameraUpdate;
    }
}
