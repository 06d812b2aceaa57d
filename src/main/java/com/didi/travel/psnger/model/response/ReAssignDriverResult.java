package com.didi.travel.psnger.model.response;

import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONObject;

/**
 * The order was given to another driver: the new order's id and type (1 booking) and the text
 * telling it.
 */
public class ReAssignDriverResult extends BaseObject {
    public String newOid;
    public int orderType;
    public String assignMsg;

    @Override
    public void parse(JSONObject obj) {
        super.parse(obj);
        if (obj == null) {
            return;
        }
        newOid = obj.optString("new_oid");
        orderType = obj.optInt("order_type");
        assignMsg = obj.optString("assign_msg");
    }
}
