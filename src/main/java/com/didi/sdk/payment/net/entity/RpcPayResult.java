/*
 * The queryPay response envelope. It wraps the JSON "data" object as a PayResultInfo alongside the
 * inherited base RPC fields.
 */
package com.didi.sdk.payment.net.entity;

import com.didi.hotpatch.Hack;
import com.didi.sdk.fastframe.entity.RpcBase;
import com.didi.sdk.payment.entity.PayResultInfo;
import com.google.gson.annotations.SerializedName;

public class RpcPayResult extends RpcBase {
    @SerializedName("data")
    public PayResultInfo data;

    public RpcPayResult() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public String toString() {
        // Returns an empty string for absent data; otherwise it uses PayResultInfo's own toString.
        return data == null ? "" : data.toString();
    }
}
