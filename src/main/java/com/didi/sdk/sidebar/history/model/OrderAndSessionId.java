/*
 * Serializable Gson model pairing an order id with a session id and product type, read from the
 * JSON keys oid, sessionid and protype.
 */
package com.didi.sdk.sidebar.history.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderAndSessionId  implements Serializable{

    @SerializedName("oid")
    private String orderId;

    @SerializedName("sessionid")
    private String sessionId;

    @SerializedName("protype")
    private int proType;

    public String getOrderId() {
        return orderId;
    }

    /**
     * Each setter returns this so calls chain, e.g. new
     * OrderAndSessionId().setOrderId(a).setSessionId(b).setProType(1).
     */
    public OrderAndSessionId setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public String getSessionId() {
        return sessionId;
    }

    public OrderAndSessionId setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public int getProType() {
        return proType;
    }

    public OrderAndSessionId setProType(int proType) {
        this.proType = proType;
        return this;
    }
}
