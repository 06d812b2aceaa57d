/*
 * Gson-mapped response holding one int field read from the sign_status key.
 */
package com.didi.sdk.pay.cashier.model;

import com.didi.sdk.pay.base.PayBaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * 是否签约
 */
public class SignStatusModel extends PayBaseResponse {

    @SerializedName("sign_status")
    public int signStatus;
}
