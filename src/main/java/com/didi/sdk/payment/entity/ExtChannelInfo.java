/*
 * Serializable pay-channel entry with fixed channel id constants. The selection state is kept in
 * the string isLatestPayed, which isSelectedChannel reads and setChannelSelected writes.
 */
package com.didi.sdk.payment.entity;

import java.io.Serializable;

public class ExtChannelInfo implements Serializable {
    public static final int ALIPAY_ID = 128;

    // 微信支付的id
    public static final int WXPAY_ID =  127;

    public static final int QQPAY_ID =  132;

    // enterprise pay,ywt pay
    public static final int YWTPAY_ID =  135;

    // enterprise id
    public static final int ENTERPRISE_ID = 125;


    public int channelID;
    public String channelName;
    public String isLatestPayed;
    /**
     * Only the string 1 counts as selected. null or any other value, including the 0 that
     * setChannelSelected(false) writes, reads as false.
     */
    public boolean isSelectedChannel() {
        return "1".equals(isLatestPayed);
    }

    public void setChannelSelected(boolean isSelected) {
        this.isLatestPayed = isSelected ? "1" : "0";
    }
    public String icon;

    @Override
    public String toString() {
        return "ExtChannelInfo{" +
                "channelID=" + channelID +
                ", channelName='" + channelName + '\'' +
                ", isLatestPayed='" + isLatestPayed + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }
}
