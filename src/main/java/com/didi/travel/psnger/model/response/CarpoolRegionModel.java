/*
 * Turns a "groups" response into one flat list of City entries. Each group's "cities" array is
 * walked in order, and each city is stamped with the group's name. An empty group name falls back
 * to a localized string from the application context, so every city from the same group shares one
 * group label. parse must run before openCityList is read.
 */
package com.didi.travel.psnger.model.response;

import android.content.Context;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.sdk.address.city.entity.City;
import com.didi.travel.psnger.R;
import com.didi.travel.psnger.global.BizContext;
import com.didi.travel.psnger.net.base.BaseObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarpoolRegionModel extends BaseObject {

    public ArrayList<City> openCityList;

    public CarpoolRegionModel() {
        // 热补丁占位引用，永不执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    protected void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        // Without a "groups" key, openCityList is left untouched, which means null on a fresh
        // instance.
        if (jsonObject.has("groups")) {
            JSONArray groupArray = jsonObject.optJSONArray("groups");
            if (groupArray == null || groupArray.length() < 0) {
                return;
            }

            // Each parse builds a new list, so cities from an earlier parse are not kept.
            openCityList = new ArrayList<>();
            int groupCount = groupArray.length();
            for (int i = 0; i < groupCount; i++) {
                JSONObject groupJb = groupArray.optJSONObject(i);
                // A group that is not an object, or that has no "cities" array, is skipped without
                // affecting the others.
                if (groupJb == null || !groupJb.has("cities")) {
                    continue;
                }

                JSONArray citysArray = groupJb.optJSONArray("cities");
                if (citysArray == null) {
                    continue;
                }

                String groupName = groupJb.optString("name");
                try {
                    Context appContext = BizContext.getApplicationContext();
                    // The fallback needs both an empty name and a live context. If the resource
                    // lookup throws, the exception is caught and the group keeps its empty name.
                    if (appContext != null && TextUtils.isEmpty(groupName)) {
                        groupName = BizContext.getApplicationContext().getString(R.string.ddtravel_trans_region_citys_index);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int citysCount = citysArray.length();
                if (citysCount > 0) {
                    for (int j = 0; j < citysCount; j++) {
                        JSONObject cityJb = citysArray.optJSONObject(j);
                        if (cityJb != null) {
                            City city = new City();
                            city.name = cityJb.optString("name");
                            // optInt yields 0 when "cityid" is absent or not numeric.
                            city.cityId = cityJb.optInt("cityid");
                            city.tags = cityJb.optString("tags");
                            city.group = groupName;
                            // Runs only after tags has been assigned, so it works on this city's
                            // own "tags" value.
                            city.splitTags();
                            openCityList.add(city);
                        }
                    }
                }
            }
        }
    }
}
