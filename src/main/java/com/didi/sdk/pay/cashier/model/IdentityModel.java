/*
 * Gson-mapped response whose single int field is read from the identity_exist key.
 */
package com.didi.sdk.pay.cashier.model;

import com.didi.sdk.pay.base.PayBaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * 是否已实名认证
 */
public class IdentityModel extends PayBaseResponse {
    @SerializedName("identity_exist")
    public int idnetityExist;

}
