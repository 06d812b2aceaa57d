/*
 * Gson response holding a user id and the order and session id pairs found under the JSON key
 * sessioninfos; setters return this for chaining.
 */
package com.didi.sdk.sidebar.history.model;

import com.didi.sdk.push.http.BaseObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderSessionIdsResponse extends BaseObject {

    /**
     * Has no SerializedName, so it maps from the JSON key uid by field name.
     */
    private String uid;
    @SerializedName("sessioninfos")
    private List<OrderAndSessionId> orderAndSessionIdList;

    public String getUid() {
        return uid;
    }

    public OrderSessionIdsResponse setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public List<OrderAndSessionId> getOrderAndSessionIdList() {
        return orderAndSessionIdList;
    }

    public OrderSessionIdsResponse setOrderAndSessionIdList(List<OrderAndSessionId> orderAndSessionIdList) {
        this.orderAndSessionIdList = orderAndSessionIdList;
        return this;
    }
}
