/*
 * Holds the pay string from an Alipay payment response; Gson fills payString from the JSON key
 * pay_string, and it stays null when that key is absent.
 */
package com.didi.unifiedPay.sdk.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class AliPayModel {


    /**
     * 支付宝返回的支付字符串
     */
    @SerializedName("pay_string")
    public String payString;

    public AliPayModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
