/*
 * Static helpers that report city picker events to the analytics SDK, each with a parameter map
 * whose type_od is always "other".
 */
package com.sdk.address.city.track;

import android.text.TextUtils;

import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.sdk.poibase.model.city.RpcCity;

import java.util.HashMap;
import java.util.Map;

public class CityTrack {

    /**
     * 选择城市
     *
     * @param city
     * @param query
     */
    public static void trackSelectCity(RpcCity city, String query) {
        Map<String, Object> params = new HashMap<>();
        params.put("type_od", "other");
        // A null city sends the event without a content entry.
        if (city != null) {
            params.put("content", city.name);
        }

        // The search box decides the event id: a null or empty query picks the first id, and any
        // text picks the second.
        if (TextUtils.isEmpty(query)) {
            trackEvent("tone_p_x_adrs_cityreclst_ck", params);
        } else {
            trackEvent("tone_p_x_adrs_citysuglst_ck", params);
        }
    }

    /**
     * 查询城市
     *
     * @param query
     */
    public static void trackQueryCity(String query) {
        Map<String, Object> params = new HashMap<>();
        params.put("type_od", "other");
        params.put("query", query);
        trackEvent("tone_p_x_adrs_cityqryinput_ck", params);
    }

    // -------- 私有方法 --------
    private static void trackEvent(String eventId, Map<String, Object> params) {
        OmegaSDK.trackEvent(eventId, params);
    }
}
