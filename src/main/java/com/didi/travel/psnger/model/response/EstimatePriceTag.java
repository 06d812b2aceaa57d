/*
 * Holds one price tag read from the camelCase keys priceTagDesc and priceTagId; optString and
 * optInt give "" and 0 when a key is missing.
 */
package com.didi.travel.psnger.model.response;

import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONObject;

/**
 * 费用估算价格标签类
 */
public class EstimatePriceTag extends BaseObject {
    public String priceTagDesc;
    public int priceTagId;

    @Override
    protected void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject != null) {
            priceTagDesc = jsonObject.optString("priceTagDesc");
            priceTagId = jsonObject.optInt("priceTagId");
        }
    }
}
