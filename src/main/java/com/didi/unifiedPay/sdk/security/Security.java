/*
 * Holds a sign method whose body is empty, so calling it does nothing.
 */
package com.didi.unifiedPay.sdk.security;

import com.didi.hotpatch.Hack;

public class Security {

    public Security() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * sign 占位，暂无实现
     */
    public void sign() {

    }
}
