/*
 * Response parsed by Gson that adds one bind_url string to the base response fields.
 */
package com.didi.sdk.pay.cashier.model;

import com.didi.sdk.pay.base.PayBaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * 开通渠道后的回调地址返回
 */
public class ChannelLinkModel extends PayBaseResponse {
    @SerializedName("bind_url")
    public String bindUrl;
}
