package com.didi.sdk.push.protobuffer;

import com.squareup.wire.ProtoEnum;

/**
 * The types (topics) of the push messages the app handles: the PushMsg type its listeners
 * register for.
 */
public enum PushMessageType implements ProtoEnum {
    kPushMessageTypeMessageSvrNotification(1),
    kPushMessageTypeOrderTotalCountReq(2),
    kPushMessageTypeMsgCenterNotificationReq(3),
    kPushMessageTypeTaxiPassengerBussinessCallbackReq(82);

    private final int value;

    PushMessageType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
