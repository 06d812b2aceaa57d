/*
 * Picks which MapVendor the map should use by matching the host application's package name against
 * a fixed set of constants and, for some packages, reading Apollo toggles. When nothing matches,
 * the caller's vendor comes back unchanged. Two further helpers expose the on/off state of the
 * map-type toggle and the string parameter of the navigation-feature toggle.
 */
package com.didi.common.tools;

import android.content.Context;

import com.didi.common.map.MapVendor;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

/**
 * 处理apollo工具
 */
public class MapApolloTools {
    private final static String PASSENGER_PACKAGE = "com.sdu.didi.psnger";
    private final static String DRIVER_PACKAGE = "com.app99.driver";
    private final static String PAX_PACKAGE = "com.app99.pax";
    private final static String GSUI_PACKAGE = "com.sdu.didi.gsui";
    private final static String GSUI_TAIWAN_PACKAGE = "com.sdu.didi.gsui.taiwan";
    private final static String PROVIDER_PACKAGE = "com.didichuxing.provider";
    private final static String PASSENGER_MAPTYPE_TOGGLE = "didimap_android_passenger_maptype_toggle";
    private final static String SOFA_DRIVER_MAP_TOGGLE = "sofa_driver_didi_map";
    private final static String MAP_TYPE_TOGGLE ="didimap_android_map_type_toggle";
    private static final String MAP_TYPE_PARAM = "map_type";
    private static final String DIDI_VALUE = "didi";
    private static final String TENCENT_VALUE = "tencent";
    private static final String HWI_NAVI_FEATURE_TOGGLE = "didimap_android_hwi_navi_feature_toggle";
    private static final String NAVI_FEATURE_PARAM = "NAVI_FEATURE";
    private static final String HWI_NAVI_BOBAO_TOGGLE = "didimap_android_hwi_navi_bobao_toggle";
    private final static String MAPROUTER_DEMO_PACKAGE = "com.didichuxing.map.maprouter.demo";

    /**
     * Each package branch decides on its own. Only the passenger, GSUI and provider branches
     * consult a toggle; PAX, DRIVER and GSUI_TAIWAN force MapVendor.GOOGLE and the maprouter demo
     * forces DIDI, whatever was passed in.
     */
    public static MapVendor getMapTypeFromToggle(MapVendor mapVendor, Context context) {
        // Without a usable context the name stays empty, so no branch matches and mapVendor is
        // returned as given.
        String packageName = "";
        if (context != null && context.getApplicationContext() != null) {
            packageName = context.getApplicationContext().getPackageName();
        }
        if (packageName.equals(PASSENGER_PACKAGE)) {
            // A GOOGLE request is kept as is; any other vendor becomes DIDI only when the
            // passenger toggle allows it.
            if (mapVendor == MapVendor.GOOGLE) {
                mapVendor = MapVendor.GOOGLE;
            } else if (Apollo.getToggle(PASSENGER_MAPTYPE_TOGGLE).allow()) {
                mapVendor = MapVendor.DIDI;
            }
        } else if (packageName.equals(GSUI_PACKAGE)) {
            IToggle toggle = Apollo.getToggle(MAP_TYPE_TOGGLE);
            if (toggle.allow()) {
                // Defaults to an empty string, which matches neither value. Example: param "didi"
                // turns TENCENT into DIDI, but with GOOGLE the vendor stays GOOGLE, because each
                // swap needs the opposite vendor as input.
                String mapType = toggle.getExperiment().getParam(MAP_TYPE_PARAM, "");
                if (DIDI_VALUE.equals(mapType) && mapVendor == MapVendor.TENCENT) {
                    mapVendor = MapVendor.DIDI;

                } else if (TENCENT_VALUE.equals(mapType) && mapVendor == MapVendor.DIDI) {
                    mapVendor = MapVendor.TENCENT;

                }
            }
        } else if(PROVIDER_PACKAGE.equals(packageName)){
            if(Apollo.getToggle(SOFA_DRIVER_MAP_TOGGLE).allow()){
                mapVendor = MapVendor.DIDI;
            }
        } else if(PAX_PACKAGE.equals(packageName)){
            mapVendor = MapVendor.GOOGLE;
        } else if(DRIVER_PACKAGE.equals(packageName)){
            mapVendor = MapVendor.GOOGLE;
        } else if(GSUI_TAIWAN_PACKAGE.equals(packageName)){
            mapVendor = MapVendor.GOOGLE;
        } else if(MAPROUTER_DEMO_PACKAGE.equals(packageName)){
            mapVendor = MapVendor.DIDI;
        }
        return mapVendor;
    }

    /**
     * Reports only whether the map-type toggle allows; its map_type parameter is not read.
     */
    public static boolean isApolloToggleOpen() {
        return Apollo.getToggle(MAP_TYPE_TOGGLE).allow();
    }

    /**
     * Returns an empty string when the toggle is off or NAVI_FEATURE is absent.
     */
    public static String getNaviFeature() {
        IToggle toggle = Apollo.getToggle(HWI_NAVI_FEATURE_TOGGLE);
        if(toggle.allow()) {
            return toggle.getExperiment().getParam(NAVI_FEATURE_PARAM, "");
        }
        return "";
    }

    public static boolean getNaviBroadCastFeature() {
        return true;
    }
}
