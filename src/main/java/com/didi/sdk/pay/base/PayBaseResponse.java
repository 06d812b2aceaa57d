/*
 * Gson base model for the error number and message that payment response models extend.
 */
package com.didi.sdk.pay.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PayBaseResponse implements Serializable {

    @SerializedName("errno")
    public int errNo;

    @SerializedName("errmsg")
    public String errMsg;

}
