package com.didi.travel.psnger.model.response;

import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONObject;

/**
 * What the server recommends after the order was placed: a title, text and link.
 */
public class CarPostOrderModel extends BaseObject {
    public String title;
    public String content;
    public String url;

    @Override
    public void parse(JSONObject obj) {
        super.parse(obj);
        if (obj == null) {
            return;
        }
        title = obj.optString("title");
        content = obj.optString("content");
        url = obj.optString("url");
    }
}
