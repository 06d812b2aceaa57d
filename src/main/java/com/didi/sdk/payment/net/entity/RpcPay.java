/*
 * The payCalc response envelope. It maps the JSON "data" object onto a PayCalculateInfo next to
 * the inherited base RPC fields.
 */
package com.didi.sdk.payment.net.entity;

import com.didi.hotpatch.Hack;
import com.didi.sdk.fastframe.entity.RpcBase;
import com.didi.sdk.payment.entity.PayCalculateInfo;
import com.google.gson.annotations.SerializedName;

public class RpcPay extends RpcBase {
    @SerializedName("data")
    public PayCalculateInfo data;

    public RpcPay() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public String toString() {
        // The output depends only on data; when data is absent the result is an empty string.
        return data == null ? "" : data.toString();
    }
}
