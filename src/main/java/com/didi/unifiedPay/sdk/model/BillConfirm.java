/*
 * Holds two display texts for confirming a bill: the fee text from total_fee_text and the price
 * re-confirmation text from confirm_text. It implements Serializable, so instances can go through
 * Java serialization, and both fields stay null if their keys are absent.
 */
package com.didi.unifiedPay.sdk.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BillConfirm implements Serializable {

    /**
     * 费用文案
     */
    @SerializedName("total_fee_text")
    public String totalFeeText;

    /**
     * 价格二次确认文案
     */
    @SerializedName("confirm_text")
    public String confirmText;

    public BillConfirm() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
