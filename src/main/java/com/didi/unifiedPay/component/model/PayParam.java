/*
 * Public string fields holding the signature and order data a third-party payment needs, with no
 * checks. Being Serializable, instances can go through Java serialization.
 */
package com.didi.unifiedPay.component.model;

import com.didi.hotpatch.Hack;

import java.io.Serializable;

/**
 * 第三方支付需要的参数
 */
public class PayParam implements Serializable {

    public String sign;

    public String signType;

    public String bizContent;

    public String outTradeId;

    public String outToken;

    public String sid;

    public PayParam() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
