/*
 * Carries the order's driver as an immutable Wire message of twelve optional fields: an id, text
 * fields for name, phone, card, company, car type and head picture, three further ints and a float
 * level. Builder collects the fields, and build passes them all to the private constructor. That
 * constructor chains to the public one and then attaches the builder's state. No field is
 * required, so build never rejects a builder. equals walks every field in tag order, and hashCode
 * folds them into a cached value.
 */
package com.didi.travel.psnger.net.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.*;
import static com.squareup.wire.Message.Label.*;

/**
 * The driver who took the order. A protocol buffer message of the push channel (Wire).
 */
public final class DriverInfo extends Message {

    /**
     * Wire's defaults for an absent field; the fields themselves stay null when absent, so a
     * reader picks the default when it needs a value.
     */
    public static final Long DEFAULT_DRIVER_ID = 0L;
    public static final String DEFAULT_DRIVER_NAME = "";
    public static final String DEFAULT_DRIVER_PHONE = "";
    public static final String DEFAULT_DRIVER_CARD = "";
    public static final String DEFAULT_DRIVER_COMPANY = "";
    public static final String DEFAULT_CAR_TYPE = "";
    public static final String DEFAULT_DRIVER_HEADPIC = "";
    public static final Integer DEFAULT_CNT_ORDER = 0;
    public static final Integer DEFAULT_CNT_POSITIVE = 0;
    public static final Float DEFAULT_LEVEL_NEW = 0F;
    public static final Integer DEFAULT_IS_PROTECT = 0;
    public static final Integer DEFAULT_IS_TIMEOUT = 0;

    /**
     * Tags 1 to 12 fix each field's number and type on the wire. Changing a tag or type breaks
     * reading messages from the other side, and an added field needs a tag not used here.
     */
    @ProtoField(tag = 1, type = INT64, label = OPTIONAL)
    public final Long driver_id;

    @ProtoField(tag = 2, type = STRING, label = OPTIONAL)
    public final String driver_name;

    @ProtoField(tag = 3, type = STRING, label = OPTIONAL)
    public final String driver_phone;

    @ProtoField(tag = 4, type = STRING, label = OPTIONAL)
    public final String driver_card;

    @ProtoField(tag = 5, type = STRING, label = OPTIONAL)
    public final String driver_company;

    @ProtoField(tag = 6, type = STRING, label = OPTIONAL)
    public final String car_type;

    @ProtoField(tag = 7, type = STRING, label = OPTIONAL)
    public final String driver_headPic;

    @ProtoField(tag = 8, type = INT32, label = OPTIONAL)
    public final Integer cnt_order;

    @ProtoField(tag = 9, type = INT32, label = OPTIONAL)
    public final Integer cnt_positive;

    /**
     * FLOAT is 32-bit on the wire, matching the Float field; a double value must be narrowed
     * before it is set.
     */
    @ProtoField(tag = 10, type = FLOAT, label = OPTIONAL)
    public final Float level_new;

    @ProtoField(tag = 11, type = INT32, label = OPTIONAL)
    public final Integer is_protect;

    @ProtoField(tag = 12, type = INT32, label = OPTIONAL)
    public final Integer is_timeout;

    /**
     * Takes the twelve values in tag order. Several Strings and Integers sit side by side, so
     * swapped arguments of the same type compile without complaint; setting them by name through
     * Builder avoids such mixups.
     */
    public DriverInfo(Long driver_id, String driver_name, String driver_phone, String driver_card, String driver_company, String car_type, String driver_headPic, Integer cnt_order, Integer cnt_positive, Float level_new, Integer is_protect, Integer is_timeout) {
        this.driver_id = driver_id;
        this.driver_name = driver_name;
        this.driver_phone = driver_phone;
        this.driver_card = driver_card;
        this.driver_company = driver_company;
        this.car_type = car_type;
        this.driver_headPic = driver_headPic;
        this.cnt_order = cnt_order;
        this.cnt_positive = cnt_positive;
        this.level_new = level_new;
        this.is_protect = is_protect;
        this.is_timeout = is_timeout;
    }

    private DriverInfo(Builder builder) {
        this(builder.driver_id, builder.driver_name, builder.driver_phone, builder.driver_card, builder.driver_company, builder.car_type, builder.driver_headPic, builder.cnt_order, builder.cnt_positive, builder.level_new, builder.is_protect, builder.is_timeout);
        // setBuilder runs after all fields are assigned and gives the message the builder's state
        // kept by Message, such as unknown fields.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof DriverInfo)) {
            return false;
        }
        DriverInfo o = (DriverInfo) other;
        // Message's static equals is null-safe, so two messages with the same fields null still
        // compare equal. level_new compares through Float.equals, under which NaN equals NaN and
        // 0.0 differs from -0.0.
        return equals(driver_id, o.driver_id)
                && equals(driver_name, o.driver_name)
                && equals(driver_phone, o.driver_phone)
                && equals(driver_card, o.driver_card)
                && equals(driver_company, o.driver_company)
                && equals(car_type, o.car_type)
                && equals(driver_headPic, o.driver_headPic)
                && equals(cnt_order, o.cnt_order)
                && equals(cnt_positive, o.cnt_positive)
                && equals(level_new, o.level_new)
                && equals(is_protect, o.is_protect)
                && equals(is_timeout, o.is_timeout);
    }

    @Override
    public int hashCode() {
        // Zero in the cached field means not computed, so a message that truly hashes to 0 is
        // recomputed on every call. With driver_id 5 and everything else null, the result is 1*37
        // + 5 = 42, then multiplied by 37 for each of the other eleven fields.
        int result = hashCode;
        if (result == 0) {
            result = 1;
            result = result * 37 + (driver_id != null ? driver_id.hashCode() : 0);
            result = result * 37 + (driver_name != null ? driver_name.hashCode() : 0);
            result = result * 37 + (driver_phone != null ? driver_phone.hashCode() : 0);
            result = result * 37 + (driver_card != null ? driver_card.hashCode() : 0);
            result = result * 37 + (driver_company != null ? driver_company.hashCode() : 0);
            result = result * 37 + (car_type != null ? car_type.hashCode() : 0);
            result = result * 37 + (driver_headPic != null ? driver_headPic.hashCode() : 0);
            result = result * 37 + (cnt_order != null ? cnt_order.hashCode() : 0);
            result = result * 37 + (cnt_positive != null ? cnt_positive.hashCode() : 0);
            result = result * 37 + (level_new != null ? level_new.hashCode() : 0);
            result = result * 37 + (is_protect != null ? is_protect.hashCode() : 0);
            result = result * 37 + (is_timeout != null ? is_timeout.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<DriverInfo> {

        public Long driver_id;
        public String driver_name;
        public String driver_phone;
        public String driver_card;
        public String driver_company;
        public String car_type;
        public String driver_headPic;
        public Integer cnt_order;
        public Integer cnt_positive;
        public Float level_new;
        public Integer is_protect;
        public Integer is_timeout;

        public Builder() {
        }

        /**
         * super(message) takes Message's own state first; for a null message the builder then
         * stays empty.
         */
        public Builder(DriverInfo message) {
            super(message);
            if (message == null) {
                return;
            }
            // Field values are shared, not copied. Strings and boxed numbers are immutable, so
            // later setter calls on the builder cannot change the message.
            this.driver_id = message.driver_id;
            this.driver_name = message.driver_name;
            this.driver_phone = message.driver_phone;
            this.driver_card = message.driver_card;
            this.driver_company = message.driver_company;
            this.car_type = message.car_type;
            this.driver_headPic = message.driver_headPic;
            this.cnt_order = message.cnt_order;
            this.cnt_positive = message.cnt_positive;
            this.level_new = message.level_new;
            this.is_protect = message.is_protect;
            this.is_timeout = message.is_timeout;
        }

        /**
         * Each setter stores the value as given, null included, and returns the builder so calls
         * can be chained; setting null makes the field absent again.
         */
        public Builder driver_id(Long driver_id) {
            this.driver_id = driver_id;
            return this;
        }

        public Builder driver_name(String driver_name) {
            this.driver_name = driver_name;
            return this;
        }

        public Builder driver_phone(String driver_phone) {
            this.driver_phone = driver_phone;
            return this;
        }

        public Builder driver_card(String driver_card) {
            this.driver_card = driver_card;
            return this;
        }

        public Builder driver_company(String driver_company) {
            this.driver_company = driver_company;
            return this;
        }

        public Builder car_type(String car_type) {
            this.car_type = car_type;
            return this;
        }

        public Builder driver_headPic(String driver_headPic) {
            this.driver_headPic = driver_headPic;
            return this;
        }

        public Builder cnt_order(Integer cnt_order) {
            this.cnt_order = cnt_order;
            return this;
        }

        public Builder cnt_positive(Integer cnt_positive) {
            this.cnt_positive = cnt_positive;
            return this;
        }

        public Builder level_new(Float level_new) {
            this.level_new = level_new;
            return this;
        }

        public Builder is_protect(Integer is_protect) {
            this.is_protect = is_protect;
            return this;
        }

        public Builder is_timeout(Integer is_timeout) {
            this.is_timeout = is_timeout;
            return this;
        }

        /**
         * No checkRequiredFields call is needed, since the message declares no REQUIRED field.
         */
        @Override
        public DriverInfo build() {
            return new DriverInfo(this);
        }
    }
}
