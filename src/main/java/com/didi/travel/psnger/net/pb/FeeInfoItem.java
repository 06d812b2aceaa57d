/*
 * Holds one fee line as an immutable Wire message of eight optional fields, six strings and two
 * ints, read and written by tag number. Values enter through the public constructor or through
 * Builder, whose build passes them in tag order to the private constructor. Nothing is required,
 * so any mix of set and absent fields builds. equals compares all eight fields in tag order, and
 * hashCode folds them into a value cached in Message.
 */
package com.didi.travel.psnger.net.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.*;
import static com.squareup.wire.Message.Label.*;

/**
 * One line of a fee list. A protocol buffer message of the push channel (Wire).
 */
public final class FeeInfoItem extends Message {

    /**
     * Wire defaults for absent fields: an empty string for each text field and 0 for fee_type and
     * fee_cust; the fields stay null when absent.
     */
    public static final String DEFAULT_FEE_ID = "";
    public static final Integer DEFAULT_FEE_TYPE = 0;
    public static final String DEFAULT_FEE_LABEL = "";
    public static final String DEFAULT_FEE_VALUE = "";
    public static final Integer DEFAULT_FEE_CUST = 0;
    public static final String DEFAULT_FEE_COLOR = "";
    public static final String DEFAULT_FEE_URL = "";
    public static final String DEFAULT_EXTRA_INFO = "";

    /**
     * Tags 1 to 8 fix the field numbers on the wire. A field can be renamed, but renumbering one
     * breaks decoding of existing messages.
     */
    @ProtoField(tag = 1, type = STRING, label = OPTIONAL)
    public final String fee_id;

    @ProtoField(tag = 2, type = INT32, label = OPTIONAL)
    public final Integer fee_type;

    @ProtoField(tag = 3, type = STRING, label = OPTIONAL)
    public final String fee_label;

    @ProtoField(tag = 4, type = STRING, label = OPTIONAL)
    public final String fee_value;

    @ProtoField(tag = 5, type = INT32, label = OPTIONAL)
    public final Integer fee_cust;

    @ProtoField(tag = 6, type = STRING, label = OPTIONAL)
    public final String fee_color;

    @ProtoField(tag = 7, type = STRING, label = OPTIONAL)
    public final String fee_url;

    @ProtoField(tag = 8, type = STRING, label = OPTIONAL)
    public final String extra_info;

    /**
     * Arguments come in tag order; six of them are Strings, so two swapped strings compile and
     * quietly land in the wrong field.
     */
    public FeeInfoItem(String fee_id, Integer fee_type, String fee_label, String fee_value, Integer fee_cust, String fee_color, String fee_url, String extra_info) {
        this.fee_id = fee_id;
        this.fee_type = fee_type;
        this.fee_label = fee_label;
        this.fee_value = fee_value;
        this.fee_cust = fee_cust;
        this.fee_color = fee_color;
        this.fee_url = fee_url;
        this.extra_info = extra_info;
    }

    private FeeInfoItem(Builder builder) {
        this(builder.fee_id, builder.fee_type, builder.fee_label, builder.fee_value, builder.fee_cust, builder.fee_color, builder.fee_url, builder.extra_info);
        // Runs last, so the builder's state held by Message, such as unknown fields, lands on a
        // fully assigned message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof FeeInfoItem)) {
            return false;
        }
        FeeInfoItem o = (FeeInfoItem) other;
        // All eight fields must match, and null counts as equal only to null; an empty fee_label
        // and an absent one therefore differ.
        return equals(fee_id, o.fee_id)
                && equals(fee_type, o.fee_type)
                && equals(fee_label, o.fee_label)
                && equals(fee_value, o.fee_value)
                && equals(fee_cust, o.fee_cust)
                && equals(fee_color, o.fee_color)
                && equals(fee_url, o.fee_url)
                && equals(extra_info, o.extra_info);
    }

    @Override
    public int hashCode() {
        // With only fee_type 2 set, the result starts at 1, becomes 37 after the null fee_id, then
        // 37*37 + 2 = 1371. Each of the remaining six null fields then multiplies it by 37.
        int result = hashCode;
        if (result == 0) {
            result = 1;
            result = result * 37 + (fee_id != null ? fee_id.hashCode() : 0);
            result = result * 37 + (fee_type != null ? fee_type.hashCode() : 0);
            result = result * 37 + (fee_label != null ? fee_label.hashCode() : 0);
            result = result * 37 + (fee_value != null ? fee_value.hashCode() : 0);
            result = result * 37 + (fee_cust != null ? fee_cust.hashCode() : 0);
            result = result * 37 + (fee_color != null ? fee_color.hashCode() : 0);
            result = result * 37 + (fee_url != null ? fee_url.hashCode() : 0);
            result = result * 37 + (extra_info != null ? extra_info.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<FeeInfoItem> {

        public String fee_id;
        public Integer fee_type;
        public String fee_label;
        public String fee_value;
        public Integer fee_cust;
        public String fee_color;
        public String fee_url;
        public String extra_info;

        public Builder() {
        }

        /**
         * With a null message the builder starts empty; otherwise it takes over every field as it
         * stands.
         */
        public Builder(FeeInfoItem message) {
            super(message);
            if (message == null) {
                return;
            }
            this.fee_id = message.fee_id;
            this.fee_type = message.fee_type;
            this.fee_label = message.fee_label;
            this.fee_value = message.fee_value;
            this.fee_cust = message.fee_cust;
            this.fee_color = message.fee_color;
            this.fee_url = message.fee_url;
            this.extra_info = message.extra_info;
        }

        /**
         * Setters store values unchanged, with null meaning absent, and return the builder for
         * chaining.
         */
        public Builder fee_id(String fee_id) {
            this.fee_id = fee_id;
            return this;
        }

        public Builder fee_type(Integer fee_type) {
            this.fee_type = fee_type;
            return this;
        }

        public Builder fee_label(String fee_label) {
            this.fee_label = fee_label;
            return this;
        }

        public Builder fee_value(String fee_value) {
            this.fee_value = fee_value;
            return this;
        }

        public Builder fee_cust(Integer fee_cust) {
            this.fee_cust = fee_cust;
            return this;
        }

        public Builder fee_color(String fee_color) {
            this.fee_color = fee_color;
            return this;
        }

        public Builder fee_url(String fee_url) {
            this.fee_url = fee_url;
            return this;
        }

        public Builder extra_info(String extra_info) {
            this.extra_info = extra_info;
            return this;
        }

        /**
         * No required-field check is made; the message has no REQUIRED field, so build never
         * throws for missing values.
         */
        @Override
        public FeeInfoItem build() {
            return new FeeInfoItem(this);
        }
    }
}
