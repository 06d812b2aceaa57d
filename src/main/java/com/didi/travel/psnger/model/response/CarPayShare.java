/*
 * Fills the share fields from the object's top-level keys after the base parse; a null object
 * returns early and leaves them unchanged.
 */
package com.didi.travel.psnger.model.response;

import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONObject;

/**
 * The share offered after paying: its title, text, icon and link.
 */
public class CarPayShare extends BaseObject {
    public String title;
    public String content;
    public String iconUrl;
    public String url;

    @Override
    public void parse(JSONObject obj) {
        super.parse(obj);
        if (obj == null) {
            return;
        }
        // A missing key gives an empty string here, not null.
        title = obj.optString("title");
        content = obj.optString("content");
        iconUrl = obj.optString("icon_url");
        url = obj.optString("url");
    }
}
