/*
 * Gson-mapped answer to whether a signing guide should be shown: showGuide 1 shows it, 0 hides it,
 * and channelId picks which channel's guide.
 */
package com.didi.sdk.pay.sign.model;

import com.didi.sdk.pay.base.PayBaseResponse;
import com.google.gson.annotations.SerializedName;

public class SignGuide extends PayBaseResponse {

    /**
     1: 展示指引
     0: 不展示
     */
    @SerializedName("show_guide")
    public int showGuide;

    /**
     channel_id为134:签支付宝指引

     channel_id为136:签银行卡指引

     channel_id为133:签微信指引

     channel_id为144:签QQ指引

     channel_id为150:签信用卡指引

     channel_id为152:签paypal指引

     */
    @SerializedName("channel_id")
    public int channelId;
}
