package com.didi.unifiedPay.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * 支付基本信息: the bill's fare and state, without its pay channels.
 */
public class BasicPayInfo {
    @SerializedName("out_trade_id")
    public String outTradeId;

    /** PayStatus of the bill */
    @SerializedName("pay_status")
    public int payStatus;

    @SerializedName("bill_basic")
    public PayInfo.BillBasic billBasic;

    @SerializedName("bill_confirm")
    public BillConfirm billConfirm;
}
