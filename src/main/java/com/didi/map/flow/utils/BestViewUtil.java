/*
 * Moves a map camera to frame either one center point or a set of map elements, and sets the map
 * padding before the camera call. Each public overload either forwards to a fuller one or builds a
 * CameraUpdate, stops any running animation, and then animates over MAP_ANIMATION_DURATION or
 * moves at once. When the map vendor is DIDI, the padding is set again after the camera call. The
 * overload that takes points and a center derives its zoom from the points' bounds. With no points
 * it falls back to the center-only overload.
 */
package com.didi.map.flow.utils;

import com.didi.common.map.Map;
import com.didi.common.map.MapUtils;
import com.didi.common.map.MapVendor;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LatLngBounds;
import com.didi.common.map.model.Padding;
import com.didi.hotpatch.Hack;
import com.sdk.poibase.L;

import java.util.List;

/**
 * Map best view工具
 */
public class BestViewUtil {

    public static final float DEFAULT_OFO_ZOOM_LEVEL = 19.2f;
    public static final float DEFAULT_ZOOM_LEVEL = 18.0f;
    /**摄像机最小缩放等级*/
    public static final float MIN_ZOOM_LEVEL = 15.0f;
    /**
     * Animation length in milliseconds, passed to animateCamera by every animated path in this
     * class.
     */
    public static final int MAP_ANIMATION_DURATION = 250;

    public BestViewUtil() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 居中显示中心点
     *
     * @param map
     * @param center
     * @param padding
     */
    public static void doBestView(Map map, LatLng center, Padding padding) {
        // Always animates and always uses DEFAULT_ZOOM_LEVEL (18).
        doBestView(map, true, DEFAULT_ZOOM_LEVEL, center, padding);
    }

    /**
     * 居中显示中心点
     *
     * @param map
     * @param isAnimate
     * @param level
     * @param center
     * @param padding
     */
    public static void doBestView(Map map, boolean isAnimate, Float level, LatLng center, Padding padding) {
        // A null padding becomes all zeros, so the setPadding calls below never see null.
        if (padding == null) {
            padding = new Padding(0, 0, 0, 0);
        }
        L.i("haibo", "set map padding: left:%s top:%s right:%s bottom:%s", padding.left, padding.top, padding.right, padding.bottom);
        map.setPadding(padding.left, padding.top, padding.right, padding.bottom);

        // 居中显示中心点
        if (center != null){

            L.i("haibo", "bestview: center:%s level:%s", center, DEFAULT_ZOOM_LEVEL);
            CameraUpdate cmr = CameraUpdateFactory.newLatLngZoom(center, level);
            // The running animation is stopped first, so it does not keep moving the camera after
            // this update is issued.
            map.stopAnimation();
            if (isAnimate) {
                map.animateCamera(cmr, MAP_ANIMATION_DURATION, null);
            } else {
                map.moveCamera(cmr);
            }

            // DIDI maps get the same padding set a second time after the camera call; other
            // vendors get only the first call.
            if (map.getMapVendor() == MapVendor.DIDI) {
                map.setPadding(padding.left, padding.top, padding.right, padding.bottom);
            }
        }

    }


    /**
     * 根据Marker Point[]和Padding最佳展示
     *
     * @param map
     * @param padding
     */
    public static void doBestView(Map map, List<IMapElement> list, Padding padding, Padding fixPadding) {
        // Always animates.
        doBestView(map, true, list, padding, fixPadding);
    }

    /**
     * 根据包含点[]和Padding最佳展示
     *
     * @param map
     * @param isAnimate
     * @param padding
     */
    public static void doBestView(Map map, boolean isAnimate, List<IMapElement> list, Padding padding, Padding fixPadding) {
        if (padding == null) {
            padding = new Padding(0, 0, 0, 0);
        }
        // Each side's margin is padding plus fixPadding; for example, left 40 plus fixPadding left
        // 10 gives 50. fixPadding is read without a null check, so callers must pass one. The
        // factory takes the sides in the order left, right, top, bottom.
        CameraUpdate cmr = CameraUpdateFactory.newLatLngBoundRect(list,
                padding.left + fixPadding.left,
                padding.right + fixPadding.right,
                padding.top + fixPadding.top,
                padding.bottom + fixPadding.bottom);
        CameraUpdate.CameraUpdateParams cameraUpdateParams = cmr.getCameraUpdateParams();
        L.i("haibo", "newLatLngBoundRect padding: left:%s top:%s right:%s bottom:%s", cameraUpdateParams.marginLeft, cameraUpdateParams.marginTop, cameraUpdateParams.marginRight, cameraUpdateParams.marginBom);
        // Map padding comes from the margins the CameraUpdate reports rather than from the sums
        // above, so the map uses whatever values the factory stored.
        map.setPadding(cameraUpdateParams.marginLeft, cameraUpdateParams.marginTop, cameraUpdateParams.marginRight, cameraUpdateParams.marginBom);

        map.stopAnimation();
        if (isAnimate) {
            map.animateCamera(cmr, MAP_ANIMATION_DURATION, null);
        } else {
            map.moveCamera(cmr);
        }

        // As in the center-only overload, DIDI maps get the padding set again after the camera
        // call.
        if (map.getMapVendor() == MapVendor.DIDI) {
            map.setPadding(cameraUpdateParams.marginLeft, cameraUpdateParams.marginTop, cameraUpdateParams.marginRight, cameraUpdateParams.marginBom);
        }
    }

    /**
     * 居中显示
     *
     * @param map
     * @param center
     * @param level
     * @param points
     * @param padding
     * @param contentPadding
     */
    public static void doBestView(Map map, LatLng center, float level, List<LatLng> points, Padding padding, Padding contentPadding) {

        // Null or empty points skip bounds fitting and go to the else branch.
        if (points != null && !points.isEmpty()) {

            if (padding == null) {
                padding = new Padding(0, 0, 0, 0);
            }
            L.i("haibo", "set map padding: left:%s top:%s right:%s bottom:%s", padding.left, padding.top, padding.right, padding.bottom);
            map.setPadding(padding.left, padding.top, padding.right, padding.bottom);

            // 设置居中显示的中心点和缩放等级
            if (center != null){
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (int i = 0; i < points.size(); i++) {
                    LatLng point = points.get(i);
                    builder.include(point);
                }
                // Builds the bounds of all points and passes them, with the center, to
                // MapUtils.recalculateBounds; the corners of the result set the span the zoom must
                // fit.
                LatLngBounds bounds = MapUtils.recalculateBounds(builder.build(), center);

                // 视口西北点(北纬度，西经度)
                LatLng leftUp = new LatLng(bounds.northeast.latitude, bounds.southwest.longitude);

                // 视口东南点(南纬度，东经度)
                LatLng latlngRightDown = new LatLng(bounds.southwest.latitude, bounds.northeast.longitude);
                // The computed zoom replaces the level argument, so level only matters on the
                // fallback path; contentPadding must be non-null here.
                level = map.calculateZoomToSpanLevel(contentPadding.left, contentPadding.right, contentPadding.top, contentPadding.bottom, leftUp, latlngRightDown);

                L.i("haibo", "bestview:center:%s  level:%s  leftUp:%s  latlngRightDown:%s", center, level, leftUp, latlngRightDown);
                CameraUpdate cmr = CameraUpdateFactory.newLatLngZoom(center, level);

                map.stopAnimation();
                // This path always animates, because it has no isAnimate choice.
                map.animateCamera(cmr, MAP_ANIMATION_DURATION, null);

                if (map.getMapVendor() == MapVendor.DIDI) {
                    map.setPadding(padding.left, padding.top, padding.right, padding.bottom);
                }
            }
        } else {
            // Without points, centers on center at the given level with animation; a null center
            // then changes only the padding.
            doBestView(map, true, level, center, padding);
        }
    }


}
