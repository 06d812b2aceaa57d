package com.didi.travel.psnger.model.response;

import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONObject;

/**
 * The answer to cancelling a trip a driver took: how it was cancelled (cancelType, 0 free) and
 * paid (payType), whether the first cancel is free and its dialog, the titles and tips to show.
 */
public class CarCancelTrip extends BaseObject {
    public int cancelType;
    public int payType;
    public int firstFree;
    public String freeTitle;
    public String freeContent;
    public String freeButton;
    public String showTitle;
    public String showTips;
    public boolean controlNewFlag;

    @Override
    protected void parse(JSONObject obj) {
        super.parse(obj);
        if (obj == null) {
            return;
        }
        JSONObject data = obj.optJSONObject("data");
        JSONObject src = data != null ? data : obj;
        cancelType = src.optInt("cancel_type");
        payType = src.optInt("pay_type");
        firstFree = src.optInt("first_free");
        freeTitle = src.optString("free_title");
        freeContent = src.optString("free_content");
        freeButton = src.optString("free_button");
        showTitle = src.optString("show_title");
        showTips = src.optString("show_tips");
    }
}
