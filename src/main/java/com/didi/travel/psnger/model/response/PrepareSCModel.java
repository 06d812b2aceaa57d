package com.didi.travel.psnger.model.response;

import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The waiting rule once the driver arrived: whether it applies (isServiceControl 1), how many
 * minutes the driver waits for free, and what to tell the passenger when late.
 */
public class PrepareSCModel extends BaseObject {
    public int isServiceControl;
    public int serviceControlWaitTime;
    public String pushTipsPassengerLate;
    public String pushTipsPassengerLateBubble;

    @Override
    public void parse(JSONObject obj) {
        super.parse(obj);
        if (obj == null) {
            return;
        }
        isServiceControl = obj.optInt("is_service_control");
        serviceControlWaitTime = obj.optInt("service_control_wait_time");
        pushTipsPassengerLate = obj.optString("push_tips_passenger_late");
        pushTipsPassengerLateBubble = obj.optString("push_tips_passenger_late_bubble");
    }

    /**
     * The message with the rule of model added, the way parse reads it back.
     */
    public JSONObject buildOnRecommonMsg(JSONObject message, PrepareSCModel model) throws JSONException {
        if (message == null || model == null) {
            return message;
        }
        message.put("is_service_control", model.isServiceControl);
        message.put("service_control_wait_time", model.serviceControlWaitTime);
        message.put("push_tips_passenger_late", model.pushTipsPassengerLate);
        message.put("push_tips_passenger_late_bubble", model.pushTipsPassengerLateBubble);
        return message;
    }
}
