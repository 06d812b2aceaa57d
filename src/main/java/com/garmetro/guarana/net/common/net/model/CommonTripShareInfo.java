package com.garmetro.guarana.net.common.net.model;

import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONObject;

/**
 * The share content of a trip (webapp/sharetrips/content): the trips it names, the share type and
 * the page to share.
 */
public class CommonTripShareInfo extends BaseObject {
    public String sofarIds;
    public int shareType;
    public String shareUrl;

    @Override
    protected void parse(JSONObject obj) {
        super.parse(obj);
        if (obj == null) {
            return;
        }
        JSONObject data = obj.optJSONObject("data");
        if (data != null) {
            sofarIds = data.optString("sofar_ids");
            shareType = data.optInt("share_type");
            shareUrl = data.optString("share_url");
        }
    }
}
