package com.didi.sdk.sidebar.history.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The state of a history order: whether it is paid (1) and its order status (5 is completed).
 */
public class HistoryOrderExtraData implements Serializable {
    @SerializedName("is_pay")
    private int isPay;
    @SerializedName("order_status")
    private int orderStatus;

    public int getIsPay() {
        return isPay;
    }

    public int getOrderStatus() {
        return orderStatus;
    }
}
