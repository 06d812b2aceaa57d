/*
 * Gson-mapped result of one recharge status query; the presenter branches on status.
 */
package com.didi.sdk.pay.cashier.model;

import com.didi.sdk.pay.base.PayBaseResponse;
import com.google.gson.annotations.SerializedName;

public class RechargeQueryModel extends PayBaseResponse {
    @SerializedName("status")
    public int status;  //0:创建接口 1:支付成功 2:支付失败 3:支付中
}
