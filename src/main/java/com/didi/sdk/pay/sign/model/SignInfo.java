/*
 * One signed payment channel as returned by the sign-status endpoints, which Java serialization
 * can also carry. SignStore matches channelId against 133, 134, 136, 144, 150 and 152 to fill
 * per-channel slots, and picks a default entry by comparing defaultFlag with SIGN_STATUS_BIND.
 */
package com.didi.sdk.pay.sign.model;

import com.didi.sdk.pay.base.PayBaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SignInfo extends PayBaseResponse implements Serializable{

    /**
     * Sits outside the 0 and 1 status range, so it can stand for a status not yet known.
     */
    public static final int SIGN_STATUS_UNKNOW = -1000;

    // 未签约
    public static final int SIGN_STATUS_UNBIND = 0;

    // 已签约
    public static final int SIGN_STATUS_BIND = 1;


    @SerializedName("channel_id")
    public int channelId;

    @SerializedName("sign_status")
    public int signStatus;

    @SerializedName("card_type")
    public String cardType;

    @SerializedName("card_no")
    public String cardNo;

    @SerializedName("sign_source")
    public int signSource;

    // 滴滴签约号
    @SerializedName("sign_no")
    public String signNo;

    // 外部签约号
    @SerializedName("out_sign_no")
    public String outSignNo;

    /**
     * SignStore treats an entry whose value equals SIGN_STATUS_BIND (1) as the default channel.
     */
    @SerializedName("default_flag")
    public int defaultFlag;

    @SerializedName("device_no_flag")
    public String deviceNoFlag;// 设备免密

    // 持卡人姓名
    @SerializedName("holder_name")
    public String holderName;

    // 有效期
    @SerializedName("expiry_date")
    public String expiryDate;

    @SerializedName("button_title")
    public String buttonTitle;

    /**
     * 签约计划id
     */
    @SerializedName("plan_id")
    public String planId;




    /**
     * 营销文案
     */
    @SerializedName("activity_msg")
    public String activityMsg;

    /**
     * 营销文案
     */
    @SerializedName("dialog_msg")
    public String dialogMsg;

    /**
     * 签约说明：温馨提示
     */
    @SerializedName("notice_msg")
    public String noticeMsg;

}
