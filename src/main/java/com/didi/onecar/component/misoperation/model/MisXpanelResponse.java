package com.didi.onecar.component.misoperation.model;

import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONObject;

public class MisXpanelResponse extends BaseObject {
    public int errno;
    public String errMsg;
    public MisXpanelData misXpanelData = new MisXpanelData();

    @Override
    protected void parse(JSONObject paramObj) {
        super.parse(paramObj);
        if (paramObj != null) {
            // A missing errno defaults to -1, so data is parsed only when errno is explicitly 0.
            // On failure misXpanelData stays non-null with empty lists.
            errno = paramObj.optInt("errno", -1);
            errMsg = paramObj.optString("errMsg", "");
            if (errno == 0) {
                JSONObject data = paramObj.optJSONObject("data");
                if (data != null) {
                    misXpanelData.parse(data);
                }
            }
        }
    }
}
