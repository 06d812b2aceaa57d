/*
 * Gson-mapped list of recharge channels; each entry carries an id, a name and a selection flag.
 */
package com.didi.sdk.pay.cashier.model;

import com.didi.sdk.pay.base.PayBaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RechargeChannelModel extends PayBaseResponse {
    /**
     * RechargeDialogPresenter shows this list only when it is non-null and non-empty.
     */
    @SerializedName("payChannels")
    public List<Channel> channels;

    public static class Channel {
        @SerializedName("channelID")
        public int channelId;

        @SerializedName("selectStatus")
        public boolean selectStatus;

        @SerializedName("channelName")
        public String channelName;
    }
}
