/*
 * Holds the payee's name, mapped by Gson from the JSON key name; the field is null when the
 * response lacks that key.
 */
package com.didi.unifiedPay.sdk.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

/**
 * 收款方信息
 */
public class Payee {

    /**
     * 收款人
     */
    @SerializedName("name")
    public String name;

    public Payee() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
