/*
 * Business kinds a payment can belong to: trip or non-trip.
 */
package com.didi.unifiedPay.component.view;

public enum PayBizType {
    BIZ_TRIP,  // 行程支付业务
    BIZ_NON_TRIP // 非行程支付业务
}
