/*
 * Describes the device and network a client connects from as an immutable Wire protobuf message of
 * seven optional string fields, tags 1 to 7. A value is made through the public constructor or
 * through Builder, whose chained setters fill the fields and whose build passes them on with no
 * required-field check, so any field may be null. equals and hashCode both take all seven fields
 * in declaration order.
 */
package com.didi.sdk.push.tencent;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * The device and network the push connection is opened from.
 */
public final class UserAgent extends Message {
    private static final long serialVersionUID = 0L;

    /**
     * Tags 1 to 7 fix the wire encoding; renumbering one breaks decoding of messages encoded with
     * the old tags.
     */
    @ProtoField(tag = 1, type = Datatype.STRING)
    public final String os_type;

    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String os_ver;

    @ProtoField(tag = 3, type = Datatype.STRING)
    public final String model;

    @ProtoField(tag = 4, type = Datatype.STRING)
    public final String client_ver;

    @ProtoField(tag = 5, type = Datatype.STRING)
    public final String network;

    /** "[coordinate type],[latitude],[longitude]" */
    @ProtoField(tag = 6, type = Datatype.STRING)
    public final String location;

    @ProtoField(tag = 7, type = Datatype.STRING)
    public final String carrier_operator;

    public UserAgent(String os_type, String os_ver, String model, String client_ver, String network,
                     String location, String carrier_operator) {
        this.os_type = os_type;
        this.os_ver = os_ver;
        this.model = model;
        this.client_ver = client_ver;
        this.network = network;
        this.location = location;
        this.carrier_operator = carrier_operator;
    }

    /**
     * Reached only from build; no field is checked, so an empty Builder yields a message with
     * every field null.
     */
    private UserAgent(Builder builder) {
        this(builder.os_type, builder.os_ver, builder.model, builder.client_ver, builder.network,
                builder.location, builder.carrier_operator);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof UserAgent)) {
            return false;
        }
        UserAgent o = (UserAgent) other;
        // Field-by-field comparison through the base class's helper, so equal values mean equal
        // messages however they were built.
        return equals(os_type, o.os_type) && equals(os_ver, o.os_ver) && equals(model, o.model)
                && equals(client_ver, o.client_ver) && equals(network, o.network)
                && equals(location, o.location) && equals(carrier_operator, o.carrier_operator);
    }

    @Override
    public int hashCode() {
        // The base class's cache field, where 0 means not yet computed; with every field null the
        // fold yields 0 again, so the hash is recomputed each call.
        int result = hashCode;
        if (result == 0) {
            // Folds in array order starting from 0, so each earlier field's hash is multiplied by
            // 37 once per later field; with only carrier_operator set to "a" the result is 97.
            // Reordering this array changes every hash.
            for (Object field : new Object[]{os_type, os_ver, model, client_ver, network, location, carrier_operator}) {
                result = result * 37 + (field != null ? field.hashCode() : 0);
            }
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UserAgent> {
        public String os_type;
        public String os_ver;
        public String model;
        public String client_ver;
        public String network;
        public String location;
        public String carrier_operator;

        public Builder() {
        }

        public Builder(UserAgent message) {
            super(message);
            // A null message leaves every field null, the same as the empty Builder.
            if (message == null) {
                return;
            }
            os_type = message.os_type;
            os_ver = message.os_ver;
            model = message.model;
            client_ver = message.client_ver;
            network = message.network;
            location = message.location;
            carrier_operator = message.carrier_operator;
        }

        public Builder os_type(String value) {
            os_type = value;
            return this;
        }

        public Builder os_ver(String value) {
            os_ver = value;
            return this;
        }

        public Builder model(String value) {
            model = value;
            return this;
        }

        public Builder client_ver(String value) {
            client_ver = value;
            return this;
        }

        public Builder network(String value) {
            network = value;
            return this;
        }

        public Builder location(String value) {
            location = value;
            return this;
        }

        public Builder carrier_operator(String value) {
            carrier_operator = value;
            return this;
        }

        @Override
        public UserAgent build() {
            // There is no checkRequiredFields here, because no field is required, so build never
            // fails on missing values.
            return new UserAgent(this);
        }
    }
}
