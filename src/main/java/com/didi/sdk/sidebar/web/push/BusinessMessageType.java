/*
 * Defines a Wire protocol-buffer enum holding one push message type; its only constant is
 * constructed with the number 82, which the constructor stores in a private field.
 */
package com.didi.sdk.sidebar.web.push;

import com.didi.hotpatch.Hack;
import com.squareup.wire.ProtoEnum;

public enum BusinessMessageType implements ProtoEnum {
    kPushMessageTypeTaxiPassengerBussinessCallbackReq(82);
    
    private final int value;
    
    private BusinessMessageType(int value) {
        this.value = value;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
    
    @Override
    public int getValue() {
        return 0;
    }
}
