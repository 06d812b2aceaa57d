package com.didi.sdk.recover;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to "has this passenger an order to recover": errno 0 with the order's id,
 * product type and state (type 1: still waiting for a driver's answer), and the message to show;
 * no order id when there is nothing to recover.
 */
public class RecoverInfo {

    @SerializedName("errno")
    private int errno = -1;

    @SerializedName("errmsg")
    private String errmsg;

    @SerializedName("oid")
    private String orderId;

    @SerializedName("product_type")
    private String productType;

    @SerializedName("type")
    private int type;

    @SerializedName("msg")
    private String msg;

    public int getErrno() {
        return errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductType() {
        return productType;
    }

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }
}
