package com.didi.travel.psnger.model.response;

import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONObject;

/**
 * The secrets for messaging the driver (IM) and calling him through the protected number.
 */
public class IMOrNOSecurity extends BaseObject {
    public String imSecret;
    public String numberProtectSecret;

    @Override
    protected void parse(JSONObject obj) {
        super.parse(obj);
        if (obj == null) {
            return;
        }
        JSONObject data = obj.optJSONObject("data");
        JSONObject src = data != null ? data : obj;
        imSecret = src.optString("im_secret");
        numberProtectSecret = src.optString("number_protect_secret");
    }
}
