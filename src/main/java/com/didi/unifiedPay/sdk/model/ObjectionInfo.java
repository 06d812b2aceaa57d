package com.didi.unifiedPay.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * 费用异议: where the passenger can object to a charge (a web page).
 */
public class ObjectionInfo {
    @SerializedName("page_info")
    public String pageInfo;

    @SerializedName("text")
    public String text;
}
