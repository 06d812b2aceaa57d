/*
 * Shared constants for operation-content loading: business ids, scene names for each ride stage
 * and slot, item type keys, and the two sp keys that decide which xpanel caches a load checks and
 * fills.
 */
package com.didi.onecar.component.misoperation;

public class MisConstants {
    public static final String BUSINESS_ID_HOME = "1025601";
    public static final String BUSINESS_ID_ORDER = "1025801";

    public static final String SCENE_STARTPAGE_CARD = "didipas_startpage_card";
    public static final String SCENE_STARTPAGE_MAP = "didipas_startpage_map";
    public static final String SCENE_WAITING_MAP = "didipas_waiting_map";
    public static final String SCENE_WAITING_BANNER = "didipas_waiting_banner";
    public static final String SCENE_RUNNING_BANNER = "didipas_running_banner";
    public static final String SCENE_RUNNING_BOTTOM = "didipas_running_bottom";
    /**
     * xpanel中配置的场景
     */
    public static final String SCENE_STARTPAGE_XPANEL = "didipas_startpage_xpanel";
    public static final String SCENE_STARTPAGE_XPANEL_V2 = "didipas_startpage_xpanel_v2";
    public static final String SCENE_CONFIRM_XPANEL = "didipas_confirm_xpanel";
    public static final String SCENE_WAITING_XPANEL = "didipas_waiting_xpanel";
    public static final String SCENE_RUNNING_XPANEL = "didipas_running_xpanel";
    public static final int TYPE_VALUE_ZERO = 0;
    public static final int TYPE_VALUE_ONE = 1;
    public static final int TYPE_VALUE_TWO = 2;
    public static final String TAB_BANNER = "banner";
    public static final String BANNER_IMAGE = "bannerImage";
    public static final String POSTER = "poster";
    public static final String POSTER_IMAGE = "posterImage";
    public static final String ENTRANCES = "entrances";
    public static final String NOTICE = "notice";
    /**
     * Sent as the sp_key request parameter, and in MisXpanelManager it selects startpageCache for
     * the hit check and startpage plus confirm caches on store.
     */
    public static final String XPANEL_STARTPAGE_KEY = "xpanel_startpage";
    /**
     * When a response arrives for this key it fills the running and waiting caches; before
     * loading, any key other than the startpage one checks runningCache.
     */
    public static final String XPANEL_ORDER_KEY = "xpanel_order";
}
