/*
 * Reply to the wallet query: the shared RpcBase fields plus a Gson-mapped data payload; toString
 * gives the payload's text, or an empty string when data is null.
 */
package com.didi.sdk.payment.wallet.net.entity;

import com.didi.sdk.fastframe.entity.RpcBase;
import com.didi.sdk.payment.wallet.entity.WalletInfo;
import com.google.gson.annotations.SerializedName;

/**
 * 钱包的rpc的返回entity
 *
 */
public class RpcWallet extends RpcBase {

    /**
     * 钱包的数据
     */
    @SerializedName("data")
    public WalletInfo data;

    @Override
    public String toString() {
        if (data == null) {
            return "";
        } else {
            return data.toString();
        }

    }

}
