package com.didi.sdk.bi;

/**
 * BI event ID strings; going by their notes, the _sw suffix marks display events and _ck marks
 * click events.
 */
public class CommonBIConfig {
    /* Recommended starting point popup window
       下单推荐起点弹窗  */
    public static final String IS_RECOMMEND_POI_SHOW = "theone_ppx_home35_sw";

    /* Click on the recommended starting point popup
       下单推荐起点弹窗 点击事件 */
    public static final String RECOMMEND_POI_CLICK = "theone_ppx_home33_ck";

    /* Drag Adsorption
       地图拖动吸附事件 */
    public static final String RECOMMEND_POI_DRAG_ADSORB = "theone_ppx_home34_ck";

    /* Recommend starting point popup window event
       推荐起点弹窗事件 */
    public static final String RECOMMEND_POI_POP_UP = "theone_ppx_home32_sw";

    /* Map navigation entry display */
    public static final String MAP_NAVIGATION_SHOW = "theone_ppx_wfp167_sw";

}
