/*
 * Defines four public string key constants in one class, so every caller shares the exact key
 * text.
 */
package com.didi.sdk.payment.prepay.config;

public class PrepayToneKeys {

    public static final String PAY_CHECK = "tone_p_x_prepay_pay_ck";
    public static final String ALI_CHECK = "tone_p_x_prepay_ali_ck";
    public static final String WX_CHECK = "tone_p_x_prepay_wx_ck";
    public static final String ORDER_PREPAY_SWITCH = "tone_p_x_ord_prepay_sw";
}
