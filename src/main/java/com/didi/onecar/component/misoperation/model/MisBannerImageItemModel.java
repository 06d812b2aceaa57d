/*
 * Flat holder for one banner image item read from JSON; each missing key becomes an empty string,
 * a null object leaves every field null, and the type comes from key "T".
 */
package com.didi.onecar.component.misoperation.model;

import org.json.JSONObject;

public class MisBannerImageItemModel extends MisItemModel {
    public String activityId;
    public String type;
    public String link;
    public String image;
    public String logData;
    public String muiltSize;
    @Override
    public void parse(JSONObject object) {
        super.parse(object);
        if (object != null) {
            activityId = object.optString("activity_id", "");
            type = object.optString("T", "");
            link = object.optString("link", "");
            image = object.optString("image", "");
            logData = object.optString("log_data", "");
            muiltSize = object.optString("muilt_size", "");
        }
    }
}
