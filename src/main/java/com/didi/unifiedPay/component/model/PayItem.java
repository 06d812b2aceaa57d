/*
 * Abstract base for pay methods that carries only shared static int codes, one per method.
 * Subclasses such as PlatformPayItem add the per-item fields.
 */
package com.didi.unifiedPay.component.model;

import com.didi.hotpatch.Hack;

/**
 * 支付项，代表每个具体的支付方式
 */
public abstract class PayItem {
    public static final int PRE_PAY=9;//滴滴余额支付
    public static final int  TRAVEL_CARD_PAY=8;   //出行卡支付
    public static final int  ALI_PAY=1;   //阿里支付
    public static final int  WEIXIN_PAY=2;  //微信支付
    public static final int  QQ_PAY=4;  //QQ支付
    public static final int MERCHANTS_BANK_PAY=5;//招商银行支付
    public static final int FAMILY_PAY=6;   //亲情卡支付

    public static final int DIDI_BALANCE_PAY=7;  //小弯余额支付
    public static final int  COMPANY_PAY=3;  //公司支付
    public static final int VISA_PAY = 10;
    /**
     * 0x98 equals 152. The eleven codes are all distinct, and FAMILY_PAY is the only one
     * UnifiedPayTypeSwitcher does not map.
     */
    public static final int PAYPAL_PAY  = 0x98;

    public PayItem() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
