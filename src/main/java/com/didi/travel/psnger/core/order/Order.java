/*
 * Declares an order type that adds no fields or behaviour beyond BaseObject.
 */
package com.didi.travel.psnger.core.order;

import com.didi.hotpatch.Hack;
import com.didi.travel.psnger.net.base.BaseObject;

public class Order extends BaseObject {

    public Order() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

}
