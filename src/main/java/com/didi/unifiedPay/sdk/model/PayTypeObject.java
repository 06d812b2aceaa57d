/*
 * Plain holder for payment-type flags: whether signing is needed, the trusted signing type, and
 * whether enterprise pay is usable; its fields carry no SerializedName, so any Gson mapping uses
 * the field names.
 */
package com.didi.unifiedPay.sdk.model;

import com.didi.hotpatch.Hack;

/**
 * 保存可信支付、企业支付等支付方式信息
 *
 */
public class PayTypeObject {
    //支付是否需要签名
    public int needSign;

    //可信签约类型
    public int thirdPayType;

    //企业支付是否可用
    public boolean canUseEntraprisepay;

    public PayTypeObject() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
