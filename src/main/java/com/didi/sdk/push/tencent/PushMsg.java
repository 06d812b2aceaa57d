/*
 * Holds one decoded push message as an immutable Wire protobuf message with five tagged fields, of
 * which only type (tag 1) is required. A value is made either directly through the public
 * constructor or through Builder, whose chained setters fill the fields and whose build checks the
 * required field before handing itself to the private constructor. equals and hashCode both take
 * all five fields, and the hash is computed once and cached.
 */
package com.didi.sdk.push.tencent;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * A message the push server sends the app (message type kMsgTypeAppPushMessageReq): its type
 * (the topic the app's listeners register for), the product, the activity and push ids and the
 * payload the listener parses.
 */
public final class PushMsg extends Message {
    private static final long serialVersionUID = 0L;

    /**
     * The constructors never put these in place of a missing value, so an unset optional field
     * stays null; these are the values a reader falls back to.
     */
    public static final Integer DEFAULT_TYPE = 0;
    public static final Integer DEFAULT_PRODUCT = 0;
    public static final Long DEFAULT_ACTIVITY_ID = 0L;
    public static final Long DEFAULT_P_ID = 0L;
    public static final ByteString DEFAULT_PAYLOAD = ByteString.EMPTY;

    /**
     * The tag numbers fix the wire encoding, so changing one breaks decoding of messages already
     * encoded with the old number.
     */
    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer type;

    @ProtoField(tag = 2, type = Datatype.INT32)
    public final Integer product;

    @ProtoField(tag = 3, type = Datatype.INT64)
    public final Long activity_id;

    @ProtoField(tag = 4, type = Datatype.INT64)
    public final Long p_id;

    @ProtoField(tag = 5, type = Datatype.BYTES)
    public final ByteString payload;

    public PushMsg(Integer type, Integer product, Long activity_id, Long p_id, ByteString payload) {
        this.type = type;
        this.product = product;
        this.activity_id = activity_id;
        this.p_id = p_id;
        this.payload = payload;
    }

    /**
     * Only build reaches this, and only after checkRequiredFields has passed, so type is non-null
     * here.
     */
    private PushMsg(Builder builder) {
        this(builder.type, builder.product, builder.activity_id, builder.p_id, builder.payload);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof PushMsg)) {
            return false;
        }
        PushMsg o = (PushMsg) other;
        // Compares field by field with the base class's two-argument equals helper, so two
        // messages holding the same values are equal however they were made.
        return equals(type, o.type) && equals(product, o.product) && equals(activity_id, o.activity_id)
                && equals(p_id, o.p_id) && equals(payload, o.payload);
    }

    @Override
    public int hashCode() {
        // hashCode is the base class's cache field, where 0 means not yet computed, so a message
        // whose fields hash to 0 (all null) is rehashed on every call.
        int result = hashCode;
        if (result == 0) {
            // Example: type 1, product 2 and the rest null give 1*37+2=39, then 1443, 53391 and
            // finally 1975467.
            result = type != null ? type.hashCode() : 0;
            result = result * 37 + (product != null ? product.hashCode() : 0);
            result = result * 37 + (activity_id != null ? activity_id.hashCode() : 0);
            result = result * 37 + (p_id != null ? p_id.hashCode() : 0);
            result = result * 37 + (payload != null ? payload.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PushMsg> {
        public Integer type;
        public Integer product;
        public Long activity_id;
        public Long p_id;
        public ByteString payload;

        public Builder() {
        }

        public Builder(PushMsg message) {
            super(message);
            // A null message leaves every field null, the same as the empty Builder.
            if (message == null) {
                return;
            }
            type = message.type;
            product = message.product;
            activity_id = message.activity_id;
            p_id = message.p_id;
            payload = message.payload;
        }

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        public Builder product(Integer product) {
            this.product = product;
            return this;
        }

        public Builder activity_id(Long activityId) {
            this.activity_id = activityId;
            return this;
        }

        public Builder p_id(Long pId) {
            this.p_id = pId;
            return this;
        }

        public Builder payload(ByteString payload) {
            this.payload = payload;
            return this;
        }

        @Override
        public PushMsg build() {
            // Fails when type is unset, since it is the only field marked REQUIRED.
            checkRequiredFields();
            return new PushMsg(this);
        }
    }
}
