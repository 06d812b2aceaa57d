/*
 * Holds one polling answer about a recharge: a status code, plus a title and text for the failure
 * or unknown-result dialog.
 */
package com.didi.sdk.payment.prepay.entity;

import com.didi.sdk.fastframe.entity.RpcBase;
import com.google.gson.annotations.SerializedName;

public class PrepayStatus extends RpcBase {

    /**
     * The presenter treats any status outside these four codes like DEALING and polls again.
     */
    public static final int RECHARGE_RESULT_DEALING = 0; // 处理中
    public static final int RECHARGE_RESULT_SUCCESS = 1; // 成功
    public static final int RECHARGE_RESULT_FAIL = 2; // 失败
    public static final int RECHARGE_RESULT_UNKNOWN = 3; // 未知

    @SerializedName("status")
    public int status;

    @SerializedName("layer_title")
    public String title;

    @SerializedName("layer_msg")
    public String desc;
}
