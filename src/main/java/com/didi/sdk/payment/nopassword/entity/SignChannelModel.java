/*
 * Response of the channel query: the channel ids the user may sign with, the one to preselect, and
 * texts for a layer and a button; the presenter passes channels and defaultChannel to the view.
 */
package com.didi.sdk.payment.nopassword.entity;

import com.didi.sdk.fastframe.entity.RpcBase;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SignChannelModel extends RpcBase {
    public static final int CHANNEL_ALIPAY = 134;
    public static final int CHANNEL_WECHAT = 133;
    public static final int CHANNEL_CREDIT_CARD = 150;
    public static final int CHANNEL_PAYPAL = 152;
    public static final int CHANNEL_INVALID = -1;

    @SerializedName("default_channel")
    public int defaultChannel;

    @SerializedName("signChannels")
    public ArrayList<Integer> channels;

    @SerializedName("layer_title")
    public String layerTitle;

    @SerializedName("layer_msg")
    public String layerMsg;

    @SerializedName("btn_msg")
    public String btnMsg;
}
