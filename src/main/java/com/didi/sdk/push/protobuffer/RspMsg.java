/*
 * Wire protobuf message holding the push server's answer: rsp_code (tag 1, required) and rsp_msg
 * (tag 2, optional). Builder's build() rejects a missing code; equals and hashCode use both
 * fields.
 */
package com.didi.sdk.push.protobuffer;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * The answer of the push server to a request (e.g. a heartbeat): its result code and message.
 */
public final class RspMsg extends Message {
    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RSP_CODE = 0;
    public static final String DEFAULT_RSP_MSG = "";

    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer rsp_code;

    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String rsp_msg;

    public RspMsg(Integer rsp_code, String rsp_msg) {
        this.rsp_code = rsp_code;
        this.rsp_msg = rsp_msg;
    }

    /**
     * setBuilder carries the builder's unknown fields onto the message, so fields with tags other
     * than 1 and 2 survive.
     */
    private RspMsg(Builder builder) {
        this(builder.rsp_code, builder.rsp_msg);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof RspMsg)) {
            return false;
        }
        RspMsg o = (RspMsg) other;
        return equals(rsp_code, o.rsp_code) && equals(rsp_msg, o.rsp_msg);
    }

    @Override
    public int hashCode() {
        // The hash is cached in Message's hashCode field, where 0 means not yet computed: code 1
        // with msg "" gives 1*37+0 = 37, stored after the first call, while a result of 0 (code 0,
        // msg null) is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = rsp_code != null ? rsp_code.hashCode() : 0;
            result = result * 37 + (rsp_msg != null ? rsp_msg.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<RspMsg> {
        public Integer rsp_code;
        public String rsp_msg;

        public Builder() {
        }

        public Builder(RspMsg message) {
            super(message);
            if (message == null) {
                return;
            }
            rsp_code = message.rsp_code;
            rsp_msg = message.rsp_msg;
        }

        public Builder rsp_code(Integer value) {
            rsp_code = value;
            return this;
        }

        public Builder rsp_msg(String value) {
            rsp_msg = value;
            return this;
        }

        @Override
        public RspMsg build() {
            // A null rsp_code makes this throw, since the field is required; rsp_msg may stay
            // null.
            checkRequiredFields();
            return new RspMsg(this);
        }
    }
}
