package com.didi.unifiedPay.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * 抵扣项: a coupon (type 1) or another deduction from the bill.
 */
public class DeductionInfo {
    public static final int TYPE_COUPON = 1;

    @SerializedName("type")
    public int type;

    @SerializedName("name")
    public String name;

    /** the deduction as shown, e.g. "-R$ 5,00" */
    @SerializedName("deduction_text")
    public String deductionText;

    /** VoucherState of a coupon deduction */
    @SerializedName("status")
    public int status;

    @SerializedName("coupon_id")
    public String couponId;
}
