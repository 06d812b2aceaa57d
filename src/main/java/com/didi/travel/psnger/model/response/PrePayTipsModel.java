/*
 * Holds a prepayment response's signing type, signature and business content, copied from its
 * nested data object.
 */
package com.didi.travel.psnger.model.response;

import com.didi.travel.psnger.net.base.BaseObject;
import com.didi.travel.psnger.utils.JsonUtil;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class PrePayTipsModel extends BaseObject {
    @SerializedName("sign_type")
    public String signType;

    @SerializedName("sign")
    public String sign;

    @SerializedName("biz_content")
    public String bizContent;

    @Override
    protected void parse(JSONObject jsonObject) {
        // Needs a non-null jsonObject and skips super.parse; without a data object every field
        // keeps its earlier value.
        if (jsonObject.has("data") && jsonObject.optJSONObject("data") != null) {
            // The data object is serialized back to text and mapped onto this instance, with the
            // @SerializedName keys naming each field's JSON key.
            JsonUtil.objectFromJson(jsonObject.optJSONObject("data").toString(), PrePayTipsModel.class, this);
        }
    }
}
