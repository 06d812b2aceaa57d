/*
 * Serializable set of parameters for launching a payment app; the presenter copies the first seven
 * fields into a WeChat PayReq and passes payString to the Alipay PayTask.
 */
package com.didi.sdk.pay.cashier.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 充值详细信息
 */
public class RechargeInfo implements Serializable {
    @SerializedName("appid")
    public String appId;

    @SerializedName("partnerid")
    public String partnerId;

    @SerializedName("prepayid")
    public String prepayId;

    @SerializedName("noncestr")
    public String noncestr;

    @SerializedName("timestamp")
    public String timestamp;

    /**
     * Maps the JSON key package, which becomes the WeChat request's packageValue.
     */
    @SerializedName("package")
    public String pageckageName;

    @SerializedName("sign")
    public String sign;

    @SerializedName("pay_string")
    public String payString;
}
