/*
 * Wire protobuf message for a connection-server heartbeat request, with a required int32 type (tag
 * 1) and an optional string msg (tag 2). Instances are made directly or through Builder, whose
 * build() checks required fields before the private constructor copies the builder's values.
 * equals compares both fields, and hashCode caches its result in the inherited hashCode field.
 */
package com.didi.sdk.push.message;

import com.didi.sdk.push.tencent.MsgType;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ConnSvrHeartBeatReqMsg extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Default for field 1, taken from the heartbeat-request entry of MsgType.
     */
    public static final Integer DEFAULT_TYPE = MsgType.kMsgTypeConnSvrHeartbeatReq.getValue();
    public static final String DEFAULT_MSG = "";

    @ProtoField(label = Label.REQUIRED, type = Datatype.INT32, tag = 1)
    public final Integer type;

    @ProtoField(type = Datatype.STRING, tag = 2)
    public final String msg;

    private ConnSvrHeartBeatReqMsg(Builder builder) {
        this(builder.type, builder.msg);
        setBuilder(builder);
    }

    public ConnSvrHeartBeatReqMsg(Integer type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ConnSvrHeartBeatReqMsg)) return false;
        ConnSvrHeartBeatReqMsg other = (ConnSvrHeartBeatReqMsg) o;
        return equals(type, other.type)
                && equals(msg, other.msg);
    }

    @Override
    public int hashCode() {
        // Zero means not yet computed, so a hash that really is zero is recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = type != null ? type.hashCode() : 0;
            // Example: type 3 and a null msg give 3*37+0 = 111.
            result = result * 37 + (msg != null ? msg.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ConnSvrHeartBeatReqMsg> {

        public Integer type;
        public String msg;

        public Builder() {
        }

        public Builder(ConnSvrHeartBeatReqMsg message) {
            super(message);
            // A null source leaves both fields null, as with the no-arg constructor.
            if (message == null) return;
            this.type = message.type;
            this.msg = message.msg;
        }

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        @Override
        public ConnSvrHeartBeatReqMsg build() {
            // Fails if type, the only required field, is still null.
            checkRequiredFields();
            return new ConnSvrHeartBeatReqMsg(this);
        }
    }
}
