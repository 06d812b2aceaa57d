/*
 * Reads appTime and guideState from JSON in parse and writes them back under the same keys in
 * getJSONObject, so text produced by toJson can be read again by parse.
 */
package com.didi.travel.psnger.model.response;

import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预估附加的透传信息
 */
public class EstimateTransparentData extends BaseObject {

    public long appTime;
    public int guideState;

    @Override
    protected void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject != null) {
            appTime = jsonObject.optLong("appTime");
            guideState = jsonObject.optInt("guideState");
        }
    }

    public String toJson() {
        JSONObject jsonObject = getJSONObject();
        // getJSONObject as written always returns an object, so the empty-string branch is reached
        // only if an override returns null.
        return jsonObject == null ? "" : jsonObject.toString();
    }

    protected JSONObject getJSONObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("appTime", appTime);
            object.put("guideState", guideState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
