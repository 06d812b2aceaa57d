package com.didi.unifiedPay.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * 预支付结果: what the chosen channel needs to pay the bill.
 */
public class PrepayInfo {
    /** the channel is called with its parameters below */
    public static final int RESULT_TYPE_PAY = 1;
    /** nothing to do on the phone (paid from balance, by the company or a signed channel): the result is polled */
    public static final int RESULT_TYPE_QUERY = 0;

    @SerializedName("result_type")
    public int resultType = RESULT_TYPE_PAY;

    @SerializedName("zfb_params")
    public AliPayModel zfbParams;

    @SerializedName("weixin_params")
    public WeixinPayModel weixinParams;

    @SerializedName("qq_params")
    public QQPayModel qqParams;

    @SerializedName("cmb_params")
    public BankModel cmbParams;

    @SerializedName("visa_params")
    public VisaPayModel visaPayModel;
}
