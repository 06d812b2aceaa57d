package com.didi.sdk.payment.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class OrderInfo implements Serializable {
    public long price;
    public long head;
    public String body;
    public String payeeName;
    public String returnUrl;

    public OrderInfo() {
    }

    /**
     * Parses body as DriverInfo JSON on each call and returns a new object, or null if body is
     * null or empty. Its name is set from payeeName, not from the JSON.
     */
    public DriverInfo getBody() {
        Gson gson = new Gson();
        DriverInfo temp = gson.fromJson(body, DriverInfo.class);
        if (temp != null) {
            temp.name = payeeName;
        }
        return temp;
    }

    /**
     * payeeName is not printed.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OrderInfo{");
        sb.append("price=").append(price);
        sb.append(", head=").append(head);
        sb.append(", body='").append(body).append('\'');
        sb.append(", returnUrl='").append(returnUrl).append('\'');
        sb.append('}');
        return sb.toString();
    }

}
