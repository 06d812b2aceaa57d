/*
 * Result of one status poll after signing: the presenter reads status 0 as pending, 1 as signed
 * and 2 as failed, polls again on any other value, and shows hintMsg on 1 or 2.
 */
package com.didi.sdk.payment.nopassword.entity;

import com.didi.sdk.fastframe.entity.RpcBase;
import com.google.gson.annotations.SerializedName;

public class SignStatus extends RpcBase {
    @SerializedName("hint_msg")
    public String hintMsg;

    @SerializedName("sign_status")
    public int status;

    @SerializedName("button_title")
    public String buttonTitle;

    @SerializedName("notice_msg")
    public String wxAgentNotice;

    @SerializedName("layer_title")
    public String wxAgentLayerTitle;

    @SerializedName("layer_msg")
    public String wxAgentLayerContent;

    @SerializedName("default_flag")
    public int defaultFlag = 0;
}
