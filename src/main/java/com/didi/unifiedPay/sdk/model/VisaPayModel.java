/*
 * Holds one flag for Visa card payment telling whether a card must be bound first; Gson reads the
 * camel-case key isNeedBindCard, and a missing key leaves false.
 */
package com.didi.unifiedPay.sdk.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class VisaPayModel {
    /**
     * visa卡支付，是否需要绑卡
     */
    @SerializedName("isNeedBindCard")
    public boolean isNeedBindCard;

    public VisaPayModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
