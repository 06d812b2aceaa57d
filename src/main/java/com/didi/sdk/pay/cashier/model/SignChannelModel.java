/*
 * Gson-mapped response listing sign channel ids under signChannels, with a default channel and the
 * title, message and button text of a layer.
 */
package com.didi.sdk.pay.cashier.model;

import com.didi.sdk.pay.base.PayBaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SignChannelModel extends PayBaseResponse {

    /**
     * Unlike ChannelModel, this list is read from the signChannels key.
     */
    @SerializedName("signChannels")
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
