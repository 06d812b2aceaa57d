/*
 * Carries a price-change type plus two H5 strings, one for showing and one for confirming, read
 * from JSON after the base class parses its own fields.
 */
package com.didi.travel.psnger.model.response;

import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONObject;

public class PluginPageInfo extends BaseObject {
    /**
     * 1 代表 加价 2 代表 减价
     */
    public static final int DYNAMIC_PRICE_TYPE_POSITIVE = 1;
    public static final int DYNAMIC_PRICE_TYPE_NEGATIVE = 2;

    /**
     * Expected to hold DYNAMIC_PRICE_TYPE_POSITIVE or DYNAMIC_PRICE_TYPE_NEGATIVE; optInt leaves 0
     * when the key is absent.
     */
    public int type;

    public String showH5;

    public String confirmH5;

    public PluginPageInfo() {
    }

    @Override
    protected void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        if (jsonObject != null) {
            type = jsonObject.optInt("type");
            showH5 = jsonObject.optString("show_h5");
            confirmH5 = jsonObject.optString("confirm_h5");
        }
    }
}
