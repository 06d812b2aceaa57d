/*
 * Maps numeric product-line codes to constants and back: fromValue turns 177 into PHOENIX and any
 * other code into UNKNOWN, whose getValue returns -1.
 */
package com.didi.sdk.payment.util;

import com.didi.hotpatch.Hack;

public enum ProductLine {
    PHOENIX(177),
    UNKNOWN(-1);

    private int mValue;

    ProductLine(int value) {
        mValue = value;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public int getValue() {
        return mValue;
    }

    public static ProductLine fromValue(int value) {
        switch (value) {
            case 177:
                return PHOENIX;
            default:
                return UNKNOWN;
        }
    }
}
