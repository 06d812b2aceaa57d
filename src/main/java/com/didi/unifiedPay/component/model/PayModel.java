/*
 * Declares no fields and no methods beyond a no-argument constructor.
 */
package com.didi.unifiedPay.component.model;

import com.didi.hotpatch.Hack;

public class PayModel {

    public PayModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
