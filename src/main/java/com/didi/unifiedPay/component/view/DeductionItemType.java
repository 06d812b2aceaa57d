package com.didi.unifiedPay.component.view;

/**
 * 抵扣类型
 */
public enum DeductionItemType {

    /**
     * ExamplePaymentPresenter logs the last two only as "some item clicked".
     */
    TYPE_VOUCHER, // 代金券
    TYPE_PREPAY, // 预付费
    TYPE_SVIP, // SVip
    MERCHANT_RIGHT_DEDUCTIO, // 商家会员权益抵扣
    REPLACE_ORDER_DEDUCTION // 代付抵扣
}
