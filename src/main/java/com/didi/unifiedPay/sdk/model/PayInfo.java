package com.didi.unifiedPay.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * 支付信息: the bill of an order and how it can be paid.
 */
public class PayInfo {

    @SerializedName("out_trade_id")
    public String outTradeId;

    @SerializedName("bill_basic")
    public BillBasic billBasic;

    @SerializedName("bill_detail")
    public BillDetail billDetail;

    @SerializedName("payee")
    public Payee payee;

    @SerializedName("risk_info")
    public RiskInfo riskInfo;

    @SerializedName("bill_confirm")
    public BillConfirm billConfirm;

    @SerializedName("objection")
    public ObjectionInfo objectionInfo;

    /**
     * 账单基本信息
     */
    public static class BillBasic {
        @SerializedName("pay_title")
        public String payTitle;

        /** the whole fare, in the currency's units */
        @SerializedName("total_fee")
        public double totalFee;

        /** the fare as text without the currency symbol, e.g. "12,50" */
        @SerializedName("total_fee_text")
        public String totalFeeTxt;

        @SerializedName("currency_symbol")
        public String currencySymbol;

        /** negative: the symbol goes before the amount, else after it */
        @SerializedName("currency_pos")
        public int currencyPos = -1;

        /** a web page with the fare's parts, empty when there is none */
        @SerializedName("fee_detail_url")
        public String feeDetailUrl;

        /** PayStatus of the bill */
        @SerializedName("pay_status")
        public int payStatus;
    }

    /**
     * 账单明细: deductions and pay channels
     */
    public static class BillDetail {
        @SerializedName("deductions")
        public DeductionInfo[] deductions;

        @SerializedName("external_channels")
        public ExternalPayChannel[] externalChannels;

        @SerializedName("internal_channels")
        public InternalPayChannel[] internalChannels;

        /** what is left to pay after deductions and platform money */
        @SerializedName("should_pay_fee")
        public double shouldPayFee;

        @SerializedName("pay_btn_text")
        public String payBtnText;

        @SerializedName("pay_statement")
        public String payStatement;
    }
}
