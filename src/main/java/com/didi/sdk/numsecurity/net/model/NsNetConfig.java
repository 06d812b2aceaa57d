package com.didi.sdk.numsecurity.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The number protection settings of the user (the config service's answer, kept as JSON).
 */
public class NsNetConfig implements Serializable {
    /** default time after an order's end during which its protected number may be called (s) */
    public static final long DEFAULT_ORDER_OVER_CALL_LIMIT_TIME = 60 * 60;

    @SerializedName("uid")
    private long uid;

    /** 1: the user's calls go through protected numbers */
    @SerializedName("isSupportNs")
    private int isSupportNs;

    /** the tip shown when a trip's calls are protected */
    @SerializedName("tripTip")
    private String tripTip;

    /** seconds after the order's end that calls are still allowed */
    @SerializedName("orderOverCallLimitTime")
    private long orderOverCallLimitTime = DEFAULT_ORDER_OVER_CALL_LIMIT_TIME;

    public long getUid() {
        return uid;
    }

    public int isSupportNs() {
        return isSupportNs;
    }

    public String getTripTip() {
        return tripTip;
    }

    public long getOrderOverCallLimitTime() {
        return orderOverCallLimitTime;
    }
}
