/*
 * Parses an errno/errMsg envelope and passes its "data" object to misXpanelData only when errno is
 * 0, so on failure the four lists stay empty.
 */
package com.didi.onecar.component.misoperation.model;

import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONObject;

public class MisXpanelResponse extends BaseObject {
    public int errno;
    public String errMsg;
    public MisXpanelData misXpanelData = new MisXpanelData();

    @Override
    protected void parse(JSONObject obj) {
        super.parse(obj);
        if (obj != null) {
            // A missing errno defaults to -1, so a response without it counts as failed and its
            // data is skipped.
            errno = obj.optInt("errno", -1);
            errMsg = obj.optString("errMsg", "");
            if (errno == 0) {
                JSONObject data = obj.optJSONObject("data");
                if (data != null) {
                    misXpanelData.parse(data);
                }
            }
        }
    }
}
