/*
 * Gives each push message kind the int code sent on the wire; getValue returns it so Wire can
 * encode and decode the enum.
 */
package com.didi.travel.psnger.net.pb;

import com.squareup.wire.ProtoEnum;

/**
 * The kinds of push messages. (Wire)
 */
public enum PushMessageType implements ProtoEnum {
    kPushMessageTypeMessageSvrNotification(256),
    kPushMessageTypeOrderTotalCountReq(257);

    private final int value;

    PushMessageType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
