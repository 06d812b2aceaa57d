package com.didi.travel.psnger.model.response;

import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONObject;

/**
 * The carpool passenger's will to wait: how long and what it saves.
 */
public class WillWaitInfo extends BaseObject {
    public int waitTime;
    public String waitMsg;

    @Override
    public void parse(JSONObject obj) {
        super.parse(obj);
        if (obj == null) {
            return;
        }
        waitTime = obj.optInt("wait_time");
        waitMsg = obj.optString("wait_msg");
    }
}
