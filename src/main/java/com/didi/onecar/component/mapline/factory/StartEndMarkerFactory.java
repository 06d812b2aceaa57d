/*
 * Builds MarkerOptions for start and end pins in worded and plain variants. Every variant is
 * anchored bottom-center, not draggable and at level-5 z-index. Each icon is decoded once into a
 * static field and reused by every later call, so the context of the first call loads it. The
 * primary and Secondary methods produce identical options.
 */
package com.didi.onecar.component.mapline.factory;

import android.content.Context;

import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.MarkerOptions;
import com.didi.hotpatch.Hack;
import com.didi.sdk.map.ZIndexUtil;
import com.garmetro.guarana.R;

/**
 * 构造起终点的Marker
 */
public class StartEndMarkerFactory {

    /**
     * Icon caches shared by all calls in the process; nothing in this class resets them.
     */
    private static BitmapDescriptor startIcon;
    private static BitmapDescriptor endIcon;
    private static BitmapDescriptor startPlainIcon;
    private static BitmapDescriptor endPlainIcon;

    public StartEndMarkerFactory() {
        // 永不执行的热补丁引用
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public static MarkerOptions startMarkerOptions(Context context, LatLng latLng) {
        MarkerOptions options = new MarkerOptions();
        options.position(latLng)
                .anchor(0.5f, 1f)
                .icon(loadStartIcon(context))
                .draggable(false)
                .zIndex(ZIndexUtil.getZIndex(5));
        return options;
    }

    /**
     * Identical to startMarkerOptions; addStartMarker uses it for any index other than 1 and 2.
     */
    public static MarkerOptions startMarkerOptionsSecondary(Context context, LatLng latLng) {
        MarkerOptions options = new MarkerOptions();
        options.position(latLng)
                .anchor(0.5f, 1f)
                .icon(loadStartIcon(context))
                .draggable(false).zIndex(ZIndexUtil.getZIndex(5));
        return options;
    }

    public static MarkerOptions endMarkerOptions(Context context, LatLng latLng) {
        MarkerOptions options = new MarkerOptions();
        options.position(latLng)
                .anchor(0.5f, 1f)
                .icon(loadEndIcon(context))
                .draggable(false)
                .zIndex(ZIndexUtil.getZIndex(5));

        return options;
    }

    /**
     * Identical to endMarkerOptions; addEndMarker uses it for any index other than 1 and 2.
     */
    public static MarkerOptions endMarkerOptionsSecondary(Context context, LatLng latLng) {
        MarkerOptions options = new MarkerOptions();
        options.position(latLng)
                .anchor(0.5f, 1f)
                .icon(loadEndIcon(context))
                .draggable(false).zIndex(ZIndexUtil.getZIndex(5));
        return options;
    }

    private static int startIconRes() {
        return R.drawable.oc_gua_map_start_icon;
    }

    private static int endIconRes() {
        return R.drawable.oc_gua_map_end_icon;
    }

    private static int startPlainIconRes() {
        return R.drawable.oc_map_start_without_word_icon;
    }

    private static int endPlainIconRes() {
        return R.drawable.oc_map_end_without_word_icon;
    }

    private static BitmapDescriptor loadStartIcon(Context context) {
        // Decodes only on the first call, and later calls get the same descriptor whatever context
        // they pass.
        if (startIcon == null) {
            startIcon = BitmapDescriptorFactory.fromResource(context, startIconRes());
        }
        return startIcon;
    }

    private static BitmapDescriptor loadEndIcon(Context context) {
        if (endIcon == null) {
            endIcon = BitmapDescriptorFactory.fromResource(context, endIconRes());
        }
        return endIcon;
    }

    private static BitmapDescriptor loadStartPlainIcon(Context context) {
        // Same lazy caching for the plain start icon, which is used by startPlainMarkerOptions.
        if (startPlainIcon == null) {
            startPlainIcon = BitmapDescriptorFactory.fromResource(context, startPlainIconRes());
        }
        return startPlainIcon;
    }

    private static BitmapDescriptor loadEndPlainIcon(Context context) {
        if (endPlainIcon == null) {
            endPlainIcon = BitmapDescriptorFactory.fromResource(context, endPlainIconRes());
        }
        return endPlainIcon;
    }

    // 不带文字的起点
    public static MarkerOptions startPlainMarkerOptions(Context context, LatLng latLng) {
        // Used by addStartMarker for index 2. The icon is loaded and cached through
        // loadStartPlainIcon.
        MarkerOptions options = new MarkerOptions();
        options.position(latLng)
                .anchor(0.5f, 1f)
                .icon(loadStartPlainIcon(context))
                .draggable(false)
                .zIndex(ZIndexUtil.getZIndex(5));
        return options;
    }

    // 不带文字的终点
    public static MarkerOptions endPlainMarkerOptions(Context context, LatLng latLng) {
        // Used by addEndMarker for index 2, with the plain end icon cached on first use.
        MarkerOptions options = new MarkerOptions();
        options.position(latLng)
                .anchor(0.5f, 1f)
                .icon(loadEndPlainIcon(context))
                .draggable(false)
                .zIndex(ZIndexUtil.getZIndex(5));

        return options;
    }


}
