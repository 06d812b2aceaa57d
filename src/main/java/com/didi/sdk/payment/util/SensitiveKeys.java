/*
 * Holds one public string constant, SENSITIVE, whose value is "sensitive".
 */
package com.didi.sdk.payment.util;

import com.didi.hotpatch.Hack;

/**
 * 敏感key键值对的定义
 */

public class SensitiveKeys {

    //带有敏感键的key
    public static final String SENSITIVE = "sensitive";

    public SensitiveKeys() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

}
