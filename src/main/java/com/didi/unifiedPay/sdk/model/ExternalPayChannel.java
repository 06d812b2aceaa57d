package com.didi.unifiedPay.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * 第三方支付渠道 (Alipay 128, WeChat 127, QQ 132, bank 135, card 150, PayPal 152).
 */
public class ExternalPayChannel {
    @SerializedName("type")
    public int type;

    @SerializedName("name")
    public String name;

    @SerializedName("info")
    public String info;

    @SerializedName("selected")
    public int selected;

    /** 1 when the channel is paid through a signed agreement the passenger must sign first */
    @SerializedName("need_sign")
    public int needSign;

    /** 1 when the channel can't be used now; message tells why */
    @SerializedName("disabled")
    public int disabled;

    @SerializedName("message")
    public String message;
}
