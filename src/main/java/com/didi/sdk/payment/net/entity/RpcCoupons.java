/*
 * A response envelope that inherits the base RPC fields and adds the coupon list from the JSON key
 * "data". PaymentApi.getAvailableCoupons returns it.
 */
package com.didi.sdk.payment.net.entity;

import com.didi.hotpatch.Hack;
import com.didi.sdk.fastframe.entity.RpcBase;
import com.didi.sdk.payment.entity.CouponInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RpcCoupons extends RpcBase {
    @SerializedName("data")
    public ArrayList<CouponInfo> data;

    public RpcCoupons() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public String toString() {
        // A null list prints as an empty string. The inherited base fields are left out of the
        // text.
        return data == null ? "" : data.toString();
    }
}
