/*
 * Serializable holder for the int code and message of a WeChat request; toString prints them as
 * WXResult{code=..., message='...'}.
 */
package com.didi.sdk.payment.wxapi;

import com.didi.hotpatch.Hack;

import java.io.Serializable;

/**
 * Result code and message of a wechat request
 */
public class WXResult implements Serializable {
    public int code;
    public String message;

    public WXResult() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public String toString() {
        return "WXResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
