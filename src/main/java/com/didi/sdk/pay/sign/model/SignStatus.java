package com.didi.sdk.pay.sign.model;

import com.didi.sdk.pay.base.PayBaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The sign state of the pay ways (withholdSignInfo) and the answer of a sign poll
 * (withholdPollingQuery). The per-channel fields are picked out of the list by SignStore.
 */
public class SignStatus extends PayBaseResponse implements Serializable {

    /**
     * Poll answer: 1 signed, 2 failed, 4 signed by another way; any other value is still pending.
     */
    @SerializedName("sign_status")
    public int status;

    @SerializedName("hint_msg")
    public String hintMsg;

    @SerializedName("button_title")
    public String buttonTitle;

    @SerializedName("default_flag")
    public int defaultFlag;

    /**
     * The channel id of the default pay way, "0" or empty when there is none.
     */
    @SerializedName("default_channel")
    public String defaultChannel;

    @SerializedName("dialog_title")
    public String dialogTitle;

    @SerializedName("dialog_msg")
    public String dialogMsg;

    /**
     * Notes shown under the WeChat sign page, separated by "&".
     */
    @SerializedName("notice_msg")
    public String wxAgentNotice;

    @SerializedName("layer_title")
    public String wxAgentLayerTitle;

    @SerializedName("layer_msg")
    public String wxAgentLayerContent;

    @SerializedName("sign_list")
    public ArrayList<SignInfo> signInfoArrayList;

    public SignInfo signInfo_weixin;
    public SignInfo signInfoAlipay;
    public SignInfo signInfoDefault;
    public SignInfo signInfoBank;
    public SignInfo signInfoQQ;
    public SignInfo signInfoCreditCard;
    public SignInfo signInfoPaypal;
}
