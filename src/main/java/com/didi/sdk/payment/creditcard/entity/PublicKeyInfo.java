/*
 * Response entity for the public key query: Gson fills publicKey from the "key" field and
 * channelId from "channel_id", next to the fields inherited from RpcBase.
 */
package com.didi.sdk.payment.creditcard.entity;

import com.didi.hotpatch.Hack;
import com.didi.sdk.fastframe.entity.RpcBase;
import com.google.gson.annotations.SerializedName;

public class PublicKeyInfo extends RpcBase {
    /**
     * 公钥
     */
    @SerializedName("key")
    public String publicKey;

    @SerializedName("channel_id")
    public int channelId;

    public PublicKeyInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
