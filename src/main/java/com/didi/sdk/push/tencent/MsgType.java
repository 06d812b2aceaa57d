package com.didi.sdk.push.tencent;

import com.squareup.wire.ProtoEnum;

/**
 * The message types of the push connection (the first field a message carries).
 */
public enum MsgType implements ProtoEnum {
    kMsgTypeConnSvrHeartbeatReq(1),
    kMsgTypeConnSvrHeartbeatRsp(2),
    kMsgTypeAppPushMessageReq(256),
    kMsgTypeAppPushMessageRsp(257),
    kMsgTypeCdntSvrDownReq(512),
    kMsgTypeCdntSvrDownRsp(513);

    private final int value;

    MsgType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
