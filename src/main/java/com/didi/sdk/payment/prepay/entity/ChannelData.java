/*
 * Holds the response of the pay-channel lookup, filled by Gson using the JSON names in the
 * annotations. It carries the page texts, the agreement text and link, and the list of selectable
 * channels. The inherited errno and errmsg are checked by the presenter before the data reaches
 * the view.
 */
package com.didi.sdk.payment.prepay.entity;

import com.didi.sdk.fastframe.entity.RpcBase;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelData extends RpcBase {

    /**
     * The presenter compares a channel id with ALIPAY and WECHAT to choose which payment launch to
     * call. CHANNEL_INVALID is the default of PrepayData.channel until a submit succeeds.
     */
    public static final int CHANNEL_ALIPAY = 128;
    public static final int CHANNEL_WECHAT = 127;
    public static final int CHANNEL_INVALID = -1;

    @SerializedName("title")
    public String title;

    @SerializedName("activityDoc")
    public String desc;

    @SerializedName("payBtnText")
    public String payBtnText;

    @SerializedName("agreeText")
    public String agreeText;

    @SerializedName("contractLink")
    public String contractLink;

    @SerializedName("contractText")
    public String contractText;

    @SerializedName("payChannels")
    public ArrayList<Channel> payChannels;

    public class Channel implements Serializable {

        @SerializedName("channelID")
        public int id;

        @SerializedName("channelName")
        public String name;

        @SerializedName("selectStatus")
        public boolean selected;

        @SerializedName("icon")
        public String iconUrl;
    }
}
