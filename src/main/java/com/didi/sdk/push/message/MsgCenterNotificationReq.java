/*
 * Wire protobuf message for a message-center notification request, with a required int32 type (tag
 * 1) and an optional string msg (tag 2). Builder collects the values, and build() checks required
 * fields before the private constructor copies them. equals compares both fields, and hashCode is
 * computed once and cached in the inherited hashCode field.
 */
package com.didi.sdk.push.message;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class MsgCenterNotificationReq extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Unlike the heartbeat message, the default type here is a plain 0 rather than an enum value.
     */
    public static final Integer DEFAULT_TYPE = 0;
    public static final String DEFAULT_MSG = "";

    @ProtoField(label = Label.REQUIRED, type = Datatype.INT32, tag = 1)
    public final Integer type;

    @ProtoField(type = Datatype.STRING, tag = 2)
    public final String msg;

    private MsgCenterNotificationReq(Builder builder) {
        this(builder.type, builder.msg);
        setBuilder(builder);
    }

    public MsgCenterNotificationReq(Integer type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof MsgCenterNotificationReq)) return false;
        MsgCenterNotificationReq other = (MsgCenterNotificationReq) o;
        return equals(type, other.type)
                && equals(msg, other.msg);
    }

    @Override
    public int hashCode() {
        // A cached value of zero counts as not yet computed.
        int result = hashCode;
        if (result == 0) {
            result = type != null ? type.hashCode() : 0;
            // Example: type 2 and a null msg give 2*37+0 = 74.
            result = result * 37 + (msg != null ? msg.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<MsgCenterNotificationReq> {

        public Integer type;
        public String msg;

        public Builder() {
        }

        public Builder(MsgCenterNotificationReq message) {
            super(message);
            // With a null source the builder starts empty.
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
        public MsgCenterNotificationReq build() {
            // Fails if the required type field was never set.
            checkRequiredFields();
            return new MsgCenterNotificationReq(this);
        }
    }
}
