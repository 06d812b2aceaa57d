/*
 * Reports city picker analytics events for a city selection and for each search input, both tagged
 * type_od other.
 */
package com.didi.sdk.address.city.track;

import android.text.TextUtils;

import com.didi.sdk.address.city.entity.City;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 城市列表相关埋点工具类
 */
public class CityTrack {

    /**
     * 选择城市
     *
     * @param city 选择的城市
     * @param queryName 搜索的字符串
     */
    public static void trackSelectCity(City city, String queryName) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type_od", "other");
        // A null city sends the event without content.
        if(city != null) map.put("content", city.name);
        // An empty or null query picks one event id and a typed query picks the other, so
        // selections with and without a search are counted separately.
        if (TextUtils.isEmpty(queryName)) {
            OmegaSDK.trackEvent("tone_p_x_adrs_cityreclst_ck", map);
        } else {
            OmegaSDK.trackEvent("tone_p_x_adrs_citysuglst_ck", map);
        }
    }

    /**
     * 搜索城市
     *
     * @param inputName 输入的内容
     */
    public static void trackQueryCity(String inputName) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type_od", "other");
        // Sent on every call, including for an empty query.
        map.put("query", inputName);
        OmegaSDK.trackEvent("tone_p_x_adrs_cityqryinput_ck", map);
    }
}
