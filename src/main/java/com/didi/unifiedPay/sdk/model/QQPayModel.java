/*
 * Gson fills these fields from the keys of a prepay answer's qq_params object, so each
 * SerializedName must match the server's key exactly.
 */
package com.didi.unifiedPay.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * QQ钱包支付参数, as QQ Wallet's PayApi takes them
 */
public class QQPayModel {
    @SerializedName("appId")
    public String appId;

    @SerializedName("tokenId")
    public String tokenId;

    @SerializedName("bargainorId")
    public String bargainorId;

    @SerializedName("sig")
    public String sign;

    @SerializedName("nonce")
    public String nonce;
}
