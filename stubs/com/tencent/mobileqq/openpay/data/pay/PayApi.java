/*
 * Stand-in for QQ Wallet's PayApi (billing is not rebuilt): a payment order for the QQ app.
 */
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

public class PayApi extends BaseApi {
    public static final String API_NAME = "pay";

    public String pubAcc;
    public String pubAccHint;
    public String nonce;
    public String tokenId;
    public String bargainorId;
    public String sig;
    public String sigType;
    public long timeStamp;

    @Override
    public String getApiName() {
        return API_NAME;
    }

    @Override
    public boolean checkParams() {
        return super.checkParams() && notEmpty(nonce) && notEmpty(tokenId)
                && notEmpty(bargainorId) && notEmpty(sig) && notEmpty(sigType) && timeStamp > 0;
    }

    private static boolean notEmpty(String value) {
        return value != null && value.length() > 0;
    }
}
