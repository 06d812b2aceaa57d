package com.didi.unifiedPay.component.view;

/**
 * 支付按钮的状态
 *
 */
public enum PayBtnState {
    ENABLE,     // 可点击状态的按钮
    DISABLE,    // 不可点的按钮
    /**
     * TripPayManager sets this on a pay click and when locking the button during a result query.
     */
    LOADING     // 正在查询支付结果的过程中
}
