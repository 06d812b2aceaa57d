package com.didi.unifiedPay.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * 平台资金 (company pay 1, balance 2, travel card 3, prepaid 4).
 */
public class InternalPayChannel {
    @SerializedName("type")
    public int type;

    @SerializedName("name")
    public String name;

    /** what the channel pays of the bill, e.g. "-R$ 10,00" */
    @SerializedName("pay_text")
    public String payText;

    /** the balance as shown */
    @SerializedName("balance_text")
    public String balanceText;

    @SerializedName("selected")
    public int selected;

    @SerializedName("can_select")
    public int canSelect = 1;
}
