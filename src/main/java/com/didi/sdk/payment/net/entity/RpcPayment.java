/*
 * The payMain response envelope, holding a PaymentInfo under "data". MockPaymentModel also builds
 * it directly, setting the inherited errno and errmsg.
 */
package com.didi.sdk.payment.net.entity;

import com.didi.hotpatch.Hack;
import com.didi.sdk.fastframe.entity.RpcBase;
import com.didi.sdk.payment.entity.PaymentInfo;
import com.google.gson.annotations.SerializedName;

public class RpcPayment extends RpcBase {
    @SerializedName("data")
    public PaymentInfo data;

    public RpcPayment() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public String toString() {
        // Only data is printed; errno and errmsg never appear, and null data gives an empty
        // string.
        return data == null ? "" : data.toString();
    }
}
