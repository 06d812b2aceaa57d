/*
 * Carries one refund notice as an immutable Wire protobuf message: a status code, a title, a link
 * and a tip text. A Builder collects the four values and build passes them through the private
 * constructor to the public one. equals and hashCode both cover all four fields.
 */
package com.didi.travel.psnger.net.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.*;
import static com.squareup.wire.Message.Label.*;

/**
 * A refund of the order. A protocol buffer message of the push channel (Wire).
 */
public final class RefundInfoReq extends Message {

    /**
     * A null field means unset; these are the proto defaults a reader can put in its place.
     */
    public static final Integer DEFAULT_REFUND_STATUS = 0;
    public static final String DEFAULT_REFUND_TITLE = "";
    public static final String DEFAULT_REFUND_LINK = "";
    public static final String DEFAULT_REFUND_TIP = "";

    /**
     * The wire identifies fields by these tags, so renumbering them breaks decoding of messages
     * from the other side.
     */
    @ProtoField(tag = 1, type = INT32, label = OPTIONAL)
    public final Integer refund_status;

    @ProtoField(tag = 2, type = STRING, label = OPTIONAL)
    public final String refund_title;

    @ProtoField(tag = 3, type = STRING, label = OPTIONAL)
    public final String refund_link;

    @ProtoField(tag = 4, type = STRING, label = OPTIONAL)
    public final String refund_tip;

    public RefundInfoReq(Integer refund_status, String refund_title, String refund_link, String refund_tip) {
        this.refund_status = refund_status;
        this.refund_title = refund_title;
        this.refund_link = refund_link;
        this.refund_tip = refund_tip;
    }

    /**
     * Reached only from build; setBuilder passes the builder to the Message base for any state it
     * kept beyond the four fields.
     */
    private RefundInfoReq(Builder builder) {
        this(builder.refund_status, builder.refund_title, builder.refund_link, builder.refund_tip);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof RefundInfoReq)) {
            return false;
        }
        RefundInfoReq o = (RefundInfoReq) other;
        // Both null, or both equal, field by field through the null-safe Wire helper; unknown
        // fields are ignored.
        return equals(refund_status, o.refund_status)
                && equals(refund_title, o.refund_title)
                && equals(refund_link, o.refund_link)
                && equals(refund_tip, o.refund_tip);
    }

    @Override
    public int hashCode() {
        // Cached in the base after the first call; 0 marks "not computed". With all four fields
        // null the hash is 37 to the 4th power, 1874161, so that value is stored and reused.
        int result = hashCode;
        if (result == 0) {
            result = 1;
            result = result * 37 + (refund_status != null ? refund_status.hashCode() : 0);
            result = result * 37 + (refund_title != null ? refund_title.hashCode() : 0);
            result = result * 37 + (refund_link != null ? refund_link.hashCode() : 0);
            result = result * 37 + (refund_tip != null ? refund_tip.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<RefundInfoReq> {

        public Integer refund_status;
        public String refund_title;
        public String refund_link;
        public String refund_tip;

        public Builder() {
        }

        /**
         * Seeds a builder from a message for building a changed copy; with a null message all four
         * fields stay null.
         */
        public Builder(RefundInfoReq message) {
            super(message);
            if (message == null) {
                return;
            }
            this.refund_status = message.refund_status;
            this.refund_title = message.refund_title;
            this.refund_link = message.refund_link;
            this.refund_tip = message.refund_tip;
        }

        public Builder refund_status(Integer refund_status) {
            this.refund_status = refund_status;
            return this;
        }

        public Builder refund_title(String refund_title) {
            this.refund_title = refund_title;
            return this;
        }

        public Builder refund_link(String refund_link) {
            this.refund_link = refund_link;
            return this;
        }

        public Builder refund_tip(String refund_tip) {
            this.refund_tip = refund_tip;
            return this;
        }

        /**
         * With only OPTIONAL fields, build performs no check and any field may be null.
         */
        @Override
        public RefundInfoReq build() {
            return new RefundInfoReq(this);
        }
    }
}
