/*
 * Gson-mapped response listing pay channel ids under payChannels, with a default channel and the
 * title, message and button text of a layer.
 */
package com.didi.sdk.pay.cashier.model;

import com.didi.sdk.pay.base.PayBaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelModel extends PayBaseResponse {

    /**
     * Channel ids as plain integers, unlike the recharge response, which maps each channel to an
     * object.
     */
    @SerializedName("payChannels")
    public List<Integer> channels;

    @SerializedName("default_channel")
    public int defaultChannel;

    @SerializedName("layer_title")
    public String layerTitle;

    @SerializedName("layer_msg")
    public String layerMsg;

    @SerializedName("btn_msg")
    public String btnMsg;

}
