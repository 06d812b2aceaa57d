/*
 * Holds one poster item from JSON: text, image, link and log fields that default to empty strings,
 * plus optional buttons read from "btns".
 */
package com.didi.onecar.component.misoperation.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class MisPosterItemModel extends MisItemModel {
    public String activityId;
    public String type;
    public String icon;
    public String title;
    public String subTitle;
    public String link;
    public String image;
    public String logData;
    public String muiltSize;
    public MisOperationText[] btns;

    @Override
    public void parse(JSONObject object) {
        super.parse(object);
        // A null object leaves every field, btns included, null.
        if (object != null) {
            activityId = object.optString("activity_id", "");
            type = object.optString("T", "");
            icon = object.optString("icon", "");
            title = object.optString("title", "");
            subTitle = object.optString("subtitle", "");
            link = object.optString("link", "");
            // Read straight from "image"; unlike MisBannerItemModel, no banner/poster fallback is
            // built here.
            image = object.optString("image", "");
            logData = object.optString("log_data", "");
            muiltSize = object.optString("muilt_size", "");

            // btns stays null when "btns" is absent or not an array. Otherwise it has one slot per
            // element; a non-object element leaves its slot null, so callers must check each slot.
            if (object.has("btns")) {
                JSONArray btnsJsonArray = object.optJSONArray("btns");
                if (btnsJsonArray != null) {
                    int length = btnsJsonArray.length();
                    btns = new MisOperationText[length];
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = btnsJsonArray.optJSONObject(i);
                        if (jsonObject != null) {
                            btns[i] = new MisOperationText();
                            btns[i].title = jsonObject.optString("icon", "");
                            btns[i].subtitle = jsonObject.optString("title", "");
                            btns[i].content = jsonObject.optString("link", "");
                            btns[i].url = jsonObject.optString("_key", "");
                        }
                    }
                }
            }
        }
    }
}
