package com.didi.travel.psnger.model.response;

import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONObject;

/**
 * What to share on one channel: the channel (its name or number), title, text, logo and link.
 */
public class ScarShareCommonModel extends BaseObject {
    public String shareChannel;
    public String shareTitle;
    public String shareContent;
    public String shareLogoUrl;
    public String shareUrl;

    @Override
    public void parse(JSONObject obj) {
        super.parse(obj);
        if (obj == null) {
            return;
        }
        shareChannel = obj.optString("share_channel", shareChannel);
        shareTitle = obj.optString("share_title");
        shareContent = obj.optString("share_msg");
        shareLogoUrl = obj.optString("share_logo");
        shareUrl = obj.optString("share_url");
    }
}
