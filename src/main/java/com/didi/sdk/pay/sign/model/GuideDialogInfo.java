/*
 * Gson-mapped data for the signing prompt dialog, read from the bind_* and button_* keys; type has
 * no serialized name, so Gson matches it by its field name.
 */
package com.didi.sdk.pay.sign.model;

import com.didi.sdk.pay.base.PayBaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * 签约弹框信息。
 */

public class GuideDialogInfo extends PayBaseResponse {

    @SerializedName("bind_title")
    public String title;

    @SerializedName("bind_subject")
    public String subTitle;

    public int type;
    @SerializedName("button_confirm")
    public String confirmLabel;

    @SerializedName("button_cancel")
    public String cancelLabel;

    @SerializedName("bind_msg")
    public String Content;

}
