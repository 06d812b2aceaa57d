/*
 * Pairs an int third-party pay type with the canUseEntraprisepay flag; these default to 0 and
 * false.
 */
package com.didi.unifiedPay.component.model;

import com.didi.hotpatch.Hack;

public class PayTypes {
    public int thirdPartPayType;
    public boolean canUseEntraprisepay;

    public PayTypes() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
