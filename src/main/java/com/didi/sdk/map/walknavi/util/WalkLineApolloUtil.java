/*
 * Reads walk-line settings from Apollo toggles. getLineType parses a JSON experiment parameter
 * nested as city, then product, then walking-service key, and returns the stored integer line
 * type, falling back to 3 whenever the toggle is off, the parameter is empty or malformed, or a
 * key is missing. The two interval getters read a per-key seconds value from a second toggle and
 * convert it to milliseconds.
 */
package com.didi.sdk.map.walknavi.util;

import android.text.TextUtils;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkLineApolloUtil {

    private static final String WALKLINE_TOGGLE = "android_passenger_map_walkline_toggle";
    private static final String REFRESH_INTERVAL_TOGGLE = "android_walkline_refresh_interval_toggle";

    private static final String KEY_REQUEST_SERVER = "request_server";
    private static final String KEY_NATIVE_STRAIGHT = "native_straight";


    /**
     * @param paramName      param name
     * @param cityid         第一层配置的 key
     * @param productid      第二层配置的 key
     * @param walkingServId  第三层配置的 key
     * @return 线路类型，未配置时为 3
     */
    public static int getLineType(String paramName, String cityid, String productid, String walkingServId) {
        // With {"default":{"7":{"2":1}}} and cityid "1" absent, productid "7" and walkingServId
        // "2" resolve through the default branch to 1; if cityid were present but lacked "7", the
        // result would be 3 without consulting "default".
        int type = 3;
        IToggle t = Apollo.getToggle(WALKLINE_TOGGLE);
        if (t.allow()) {
            String result = t.getExperiment().getParam(paramName, "");
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject resultObj = new JSONObject(result);
                    if (resultObj.has(cityid)) {
                        JSONObject cityIdObj = resultObj.getJSONObject(cityid);
                        if (cityIdObj.has(productid)) {
                            JSONObject productObj = cityIdObj.getJSONObject(productid);
                            if (productObj.has(walkingServId)) {
                                type = productObj.getInt(walkingServId);
                            } else {
                                type = defaultLineType(walkingServId);
                            }
                        } else {
                            type = defaultLineType(walkingServId);
                        }
                    } else if (resultObj.has("default")) {
                        JSONObject productObj = resultObj.getJSONObject("default");
                        if (productObj.has(productid)) {
                            JSONObject servObj = productObj.getJSONObject(productid);
                            if (servObj.has(walkingServId)) {
                                type = servObj.getInt(walkingServId);
                            } else {
                                type = defaultLineType(walkingServId);
                            }
                        } else {
                            type = defaultLineType(walkingServId);
                        }
                    } else {
                        type = defaultLineType(walkingServId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    type = defaultLineType(walkingServId);
                }
            } else {
                type = defaultLineType(walkingServId);
            }
        } else {
            type = defaultLineType(walkingServId);
        }

        return type;
    }



    /**
     * Returns 3 for any walkingServId.
     */
    private static int defaultLineType(String walkingServId) {
        int defaultType = 3;
        return defaultType;
    }

    /**
     * 获取刷新导航路线的时间间隔
     *
     * @return 间隔时间 单位：毫秒
     */
    public static int getCalulateRouteFromServerInterval() {
        return getRefreshInterval(KEY_REQUEST_SERVER);
    }

    /**
     * 获取刷新直线的时间间隔
     *
     * @return 间隔时间 单位：毫秒
     */
    public static int getDrawNativeStraightLineInterval() {
        return getRefreshInterval(KEY_NATIVE_STRAIGHT);
    }

    /**
     * 获取刷新时间间隔
     * @return  刷新的时间间隔，开关未开启时为 -1
     *
     */
    private static int getRefreshInterval(String key) {
        int interval = -1;
        IToggle t = Apollo.getToggle(REFRESH_INTERVAL_TOGGLE);
        if (t.allow()) {
            // A missing key yields -1, so with the toggle on but the key unset the result is -1000
            // rather than -1; a configured 5 gives 5000 ms, and values above 2147483 seconds
            // overflow the int product.
            int second = t.getExperiment().getParam(key, -1);
            interval = second * 1000;
        }
        return interval;
    }
}
