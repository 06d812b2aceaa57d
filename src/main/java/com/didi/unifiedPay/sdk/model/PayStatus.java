/*
 * Pay status of a bill, read with Gson; the poll ends on PAID or FAILED and goes on for any other
 * value.
 */
package com.didi.unifiedPay.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * 支付状态: 0 unpaid, 1 and 2 paying, 3 paid, 4 failed.
 */
public class PayStatus {
    public static final int UNPAID = 0;
    public static final int PAID = 3;
    public static final int FAILED = 4;

    @SerializedName("pay_status")
    public int payStatus;

    @SerializedName("out_trade_id")
    public String outTradeId;
}
