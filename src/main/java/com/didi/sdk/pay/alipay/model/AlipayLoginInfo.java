/*
 * Gson model for the login-prepare response: the shared errno and errmsg fields plus a data object
 * holding a params string.
 */
package com.didi.sdk.pay.alipay.model;

import com.didi.sdk.pay.base.PayBaseResponse;
import com.google.gson.annotations.SerializedName;

public class AlipayLoginInfo extends PayBaseResponse {

    @SerializedName("data")
    public AlipayLoginData data;

    public class AlipayLoginData {
        public String params;
    }

}
