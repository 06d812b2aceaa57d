/*
 * Holds the response of a prepay submission. The params map is handed to the Alipay or WeChat
 * launch, while orderId and the polling settings drive the later result polling.
 */
package com.didi.sdk.payment.prepay.entity;

import com.didi.sdk.fastframe.entity.RpcBase;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class PrepayData extends RpcBase {

    @SerializedName("rechargeInfo")
    public HashMap<String, Object> params;

    @SerializedName("orderId")
    public String orderId;

    /**
     * These defaults of 5 seconds and 10 attempts stay in place when the response omits the
     * fields.
     */
    @SerializedName("pollingFrequency")
    public int pollingFrequency = 5;

    @SerializedName("pollingCount")
    public int pollingTimes = 10;

    /**
     * The presenter sets this to the chosen channel after a successful submit, because polling
     * sends it again.
     */
    public int channel = ChannelData.CHANNEL_INVALID;
}
