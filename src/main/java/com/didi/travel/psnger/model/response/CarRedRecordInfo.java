package com.didi.travel.psnger.model.response;

import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONObject;

/**
 * The red packet the order earned: whether there is one, its title and link.
 */
public class CarRedRecordInfo extends BaseObject {
    public int hasRecord;
    public String title;
    public String url;

    @Override
    public void parse(JSONObject obj) {
        super.parse(obj);
        if (obj == null) {
            return;
        }
        hasRecord = obj.optInt("has_record");
        title = obj.optString("title");
        url = obj.optString("url");
    }
}
