/*
 * Gson-mapped response of the unsign request, holding dialog text, button title and default flag;
 * every field except hingMsg starts with a value, so hingMsg stays null until it is set.
 */
package com.didi.sdk.pay.sign.model;

import com.didi.sdk.pay.base.PayBaseResponse;
import com.google.gson.annotations.SerializedName;

public class SignCancelResult extends PayBaseResponse {

    @SerializedName("layer_title")
    public String title = "";

    @SerializedName("layer_msg")
    public String content = "";

    @SerializedName("notice_msg")
    public String notice_msg = "";

    @SerializedName("button_title")
    public String buttonTitle = "";

    @SerializedName("default_flag")
    public int defaultFlag = 0;

    @SerializedName("hint_msg")
    public String hingMsg;


}
