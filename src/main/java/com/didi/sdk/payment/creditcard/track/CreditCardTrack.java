/*
 * Holds only a public string constant used as a credit card tracking event name; instances carry
 * no state or behavior beyond it.
 */
package com.didi.sdk.payment.creditcard.track;

import com.didi.hotpatch.Hack;

/**
 * 信用卡操作相关的埋点事件
 */
public class CreditCardTrack {
    /**
     * 补录信用卡页面点击添加信用卡的埋点事件
     */
    public static final String FILLIN_CREDIT_INFO_ADD_EVENT = "Brazil_fillin_creditInfo_add_ck";

    public CreditCardTrack() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
