/*
 * Reads one route's origin city, destination city and opening time from a response object, after
 * the base parse.
 */
package com.didi.travel.psnger.model.response;

import com.didi.hotpatch.Hack;
import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONObject;

public class CarpoolRegionRouteModel extends BaseObject {

    public String fromCityName;
    public String destCityName;
    public String openTime;

    public CarpoolRegionRouteModel() {
        // 热补丁占位引用，永不执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        // There is no null check here. optString returns "" for a missing key, so absent values
        // become empty strings.
        fromCityName = jsonObject.optString("from_city");
        destCityName = jsonObject.optString("dest_city");
        openTime = jsonObject.optString("open_time");
    }
}
