/*
 * The createPay response envelope. Its "data" is kept as an untyped string-keyed map on top of the
 * inherited base RPC fields.
 */
package com.didi.sdk.payment.net.entity;

import com.didi.hotpatch.Hack;
import com.didi.sdk.fastframe.entity.RpcBase;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class RpcCreatePay extends RpcBase {
    @SerializedName("data")
    public HashMap<String, Object> data;

    public RpcCreatePay() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public String toString() {
        // Prints only the map. A missing map prints as an empty string, not "null".
        return data == null ? "" : data.toString();
    }
}
