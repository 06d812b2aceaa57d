/*
 * Response to a recharge request: the order id to query, the polling limit and interval, and the
 * payment launch parameters.
 */
package com.didi.sdk.pay.cashier.model;

import com.didi.sdk.pay.base.PayBaseResponse;
import com.google.gson.annotations.SerializedName;

public class RechargeModel extends PayBaseResponse {
    @SerializedName("orderId")
    public String orderId;

    @SerializedName("pollingCount")
    public int pollingCount;

    /**
     * Read as seconds and multiplied by 1000 for the delay between status queries.
     */
    @SerializedName("pollingFrequency")
    public int pollingFrequency;

    @SerializedName("rechargeInfo")
    public RechargeInfo rechargeInfo;
}
