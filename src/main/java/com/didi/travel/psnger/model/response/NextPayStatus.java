package com.didi.travel.psnger.model.response;

import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONObject;

/**
 * Whether the order is paid: its pay status and the text telling it.
 */
public class NextPayStatus extends BaseObject {
    public int payStatus;
    public String payStatusMsg;

    @Override
    public void parse(JSONObject obj) {
        super.parse(obj);
        if (obj == null) {
            return;
        }
        payStatus = obj.optInt("pay_status");
        payStatusMsg = obj.optString("pay_status_msg");
    }
}
