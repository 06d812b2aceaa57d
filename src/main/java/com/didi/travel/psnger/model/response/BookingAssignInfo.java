/*
 * Reads a booking assign response into a title and a message.
 */
package com.didi.travel.psnger.model.response;

import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONObject;

public class BookingAssignInfo extends BaseObject {
    /**
     * 标题
     */
    public String title;
    /**
     * 内容
     */
    public String msg;

    @Override
    protected void parse(JSONObject obj) {
        super.parse(obj);
        // With a null object both fields stay null. A missing key gives an empty string.
        if (obj != null) {
            title = obj.optString("title");
            msg = obj.optString("msg");
        }
    }
}
