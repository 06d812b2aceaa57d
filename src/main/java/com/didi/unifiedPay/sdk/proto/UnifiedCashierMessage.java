/*
 * Immutable Wire protobuf message carrying the cashier's report on a payment: a result code, a
 * message text, a data string, an order id and a product id. Instances are made either by the
 * public constructor or through Builder, whose build() passes the builder's fields through the
 * private constructor.
 */
package com.didi.unifiedPay.sdk.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 收银台推送消息 (push topic 2304): the cashier tells the pay card how a payment went.
 */
public final class UnifiedCashierMessage extends Message {

    /**
     * Wire defaults for each field; the constructors never apply them, so an absent field stays
     * null and substituting a default is left to whoever reads the message.
     */
    public static final Integer DEFAULT_CODE = 0;
    public static final String DEFAULT_MSG = "";
    public static final String DEFAULT_DATA = "";
    public static final String DEFAULT_OID = "";
    public static final String DEFAULT_PRODUCT_ID = "";

    /**
     * The tag numbers, not the field names, identify each field on the wire, so changing a tag
     * breaks reading messages that were encoded before.
     */
    @ProtoField(tag = 1, type = Datatype.INT32)
    public final Integer code;

    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String msg;

    @ProtoField(tag = 3, type = Datatype.STRING)
    public final String data;

    @ProtoField(tag = 4, type = Datatype.STRING)
    public final String oid;

    @ProtoField(tag = 5, type = Datatype.STRING)
    public final String product_id;

    public UnifiedCashierMessage(Integer code, String msg, String data, String oid, String product_id) {
        this.code = code;
        this.msg = msg;
        this.data = data;
        this.oid = oid;
        this.product_id = product_id;
    }

    private UnifiedCashierMessage(Builder builder) {
        this(builder.code, builder.msg, builder.data, builder.oid, builder.product_id);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<UnifiedCashierMessage> {
        public Integer code;
        public String msg;
        public String data;
        public String oid;
        public String product_id;

        public Builder() {
        }

        /**
         * Copy builder: a null message gives an empty builder with every field null; otherwise it
         * starts from the message's five values, so single fields can be changed and the message
         * rebuilt.
         */
        public Builder(UnifiedCashierMessage message) {
            super(message);
            if (message == null) {
                return;
            }
            this.code = message.code;
            this.msg = message.msg;
            this.data = message.data;
            this.oid = message.oid;
            this.product_id = message.product_id;
        }

        /**
         * Each setter returns the builder so calls chain; null is accepted and leaves the field
         * unset.
         */
        public Builder code(Integer code) {
            this.code = code;
            return this;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        public Builder oid(String oid) {
            this.oid = oid;
            return this;
        }

        public Builder product_id(String product_id) {
            this.product_id = product_id;
            return this;
        }

        @Override
        public UnifiedCashierMessage build() {
            // No field is checked here, so a message may be built with any of its fields null.
            return new UnifiedCashierMessage(this);
        }
    }
}
