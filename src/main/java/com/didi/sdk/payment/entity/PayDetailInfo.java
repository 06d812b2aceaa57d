/*
 * Serializable record of one payment detail: amount, channel, account and partner ids, and a
 * free-form extraValueMap. The map's values are wildcard-typed, so entries can be read but only
 * null can be put in through this field.
 */
package com.didi.sdk.payment.entity;

import java.io.Serializable;
import java.util.HashMap;

public class PayDetailInfo implements Serializable {
    public String remark;
    public long detailAmount;
    public HashMap<String, ?> extraValueMap;
    public long channelID;
    public String channelName;
    public String accountID;
    public String detailPartnerID;

    @Override
    public String toString() {
        return "PayDetailInfo{" +
                "remark='" + remark + '\'' +
                ", detailAmount=" + detailAmount +
                ", extraValueMap=" + extraValueMap +
                ", channelID=" + channelID +
                ", channelName='" + channelName + '\'' +
                ", accountID='" + accountID + '\'' +
                ", detailPartnerID='" + detailPartnerID + '\'' +
                '}';
    }
}
