/*
 * Gson fills these fields from a prepay answer's weixin_params object. The Java names differ from
 * the JSON keys, and package is a reserved word, so the SerializedName annotations carry the
 * mapping.
 */
package com.didi.unifiedPay.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付参数, as WeChat's PayReq takes them
 */
public class WeixinPayModel {
    @SerializedName("appid")
    public String appId;

    @SerializedName("partnerid")
    public String partnerId;

    @SerializedName("prepayid")
    public String prepayId;

    @SerializedName("noncestr")
    public String nonceStr;

    @SerializedName("timestamp")
    public String timestamp;

    @SerializedName("package")
    public String packageName;

    @SerializedName("sign")
    public String sign;
}
