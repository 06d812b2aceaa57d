/*
 * Holds one payment option, a numeric mode plus its display name, read from a JSON object by
 * parse.
 */
package com.didi.sdk.sidebar.web.model;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

public class CarChuxingCardPayment extends BaseObject {
    public int paymentMode;  // 支付方式
    public String paymentName; // 支付方式名称

    public CarChuxingCardPayment() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Runs the base parse first and then reads the two keys. A missing key leaves 0 for
     * paymentMode and an empty string for paymentName.
     */
    @Override
    protected void parse(JSONObject json) {
        super.parse(json);
        this.paymentMode = json.optInt("paymentMode");
        this.paymentName = json.optString("paymentName");
    }

    @Override
    public String toString() {
        return "CarPayment{" +
                "paymentMode=" + paymentMode +
                ", paymentName='" + paymentName + '\'' +
                '}';
    }
}
