/*
 * Carries the pay string for a bank card payment, read by Gson from the JSON key pay_string and
 * left null when that key is missing.
 */
package com.didi.unifiedPay.sdk.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class BankModel {
    /**
     * 银行卡支付
     */

    @SerializedName("pay_string")
    public String payString;

    public BankModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
