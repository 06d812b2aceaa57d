/*
 * Holds one notice item read from JSON; each field is a string that defaults to empty when its key
 * is missing, and a null object leaves all fields null.
 */
package com.didi.onecar.component.misoperation.model;

import org.json.JSONObject;

public class MisNoticeItemModel extends MisItemModel {
    public String activityId;
    public String type;
    public String muiltSize;
    public String icon;
    public String title;
    public String subTitle;
    public String textContent;
    public String link;
    public String image;
    public String logData;

    @Override
    public void parse(JSONObject object) {
        super.parse(object);
        if (object != null) {
            activityId = object.optString("activity_id", "");
            // The type code comes from the single-letter key "T".
            type = object.optString("T", "");
            muiltSize = object.optString("muilt_size", "");
            icon = object.optString("icon", "");
            title = object.optString("title", "");
            subTitle = object.optString("subtitle", "");
            // The body text uses the camel-case key "textContent", unlike the snake-case keys
            // around it.
            textContent = object.optString("textContent", "");
            link = object.optString("link", "");
            image = object.optString("image", "");
            logData = object.optString("log_data", "");
        }
    }
}
