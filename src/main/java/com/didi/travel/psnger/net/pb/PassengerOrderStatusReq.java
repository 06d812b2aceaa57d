/*
 * Holds one order-status update for the passenger as an immutable Wire protobuf message: the order
 * id, status and sub-status, driver counts, timeout and countdown values, passenger-facing texts,
 * extra info, and the nested driver info and driver position. Callers fill a Builder field by
 * field and call build, which passes the builder's values through the private constructor into the
 * public one. Wire maps each field to the wire by its ProtoField tag. equals and hashCode both
 * cover all sixteen fields, and the hash is cached in the Message base after it is first computed.
 */
package com.didi.travel.psnger.net.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.*;
import static com.squareup.wire.Message.Label.*;

/**
 * The order status pushed to the passenger. A protocol buffer message of the push channel (Wire).
 */
public final class PassengerOrderStatusReq extends Message {

    /**
     * A null field means the sender left it unset; these constants are the proto defaults a reader
     * can substitute for null, such as 0 for a missing status or "" for a missing oid.
     */
    public static final String DEFAULT_OID = "";
    public static final Integer DEFAULT_STATUS = 0;
    public static final Integer DEFAULT_SUB_STATUS = 0;
    public static final Integer DEFAULT_DRIVER_NUM = 0;
    public static final Integer DEFAULT_TIME_OUT = 0;
    public static final Integer DEFAULT_IS_ARRIVED = 0;
    public static final Integer DEFAULT_CONSULT_STATUS = 0;
    public static final Integer DEFAULT_STRIVE_ORDER_DRIVER_NUM = 0;
    public static final Integer DEFAULT_COUNT_DOWN_TIME = 0;
    public static final String DEFAULT_PUSH_PASSENGER_MSG = "";
    public static final String DEFAULT_GET_LINE_MSG = "";
    public static final String DEFAULT_EXT_INFO = "";
    public static final Integer DEFAULT_IS_POST_ORDER_REC = 0;
    public static final String DEFAULT_POST_ORDER_REC = "";

    /**
     * The tag numbers, not the field names or their order, identify fields on the wire, so
     * changing or reusing a tag breaks decoding against the other side.
     */
    @ProtoField(tag = 1, type = STRING, label = OPTIONAL)
    public final String oid;

    @ProtoField(tag = 2, type = INT32, label = OPTIONAL)
    public final Integer status;

    @ProtoField(tag = 3, type = INT32, label = OPTIONAL)
    public final Integer sub_status;

    @ProtoField(tag = 4, type = INT32, label = OPTIONAL)
    public final Integer driver_num;

    @ProtoField(tag = 5, type = INT32, label = OPTIONAL)
    public final Integer time_out;

    @ProtoField(tag = 6, type = INT32, label = OPTIONAL)
    public final Integer is_arrived;

    @ProtoField(tag = 7, type = INT32, label = OPTIONAL)
    public final Integer consult_status;

    @ProtoField(tag = 8, type = INT32, label = OPTIONAL)
    public final Integer strive_order_driver_num;

    @ProtoField(tag = 9, type = INT32, label = OPTIONAL)
    public final Integer count_down_time;

    @ProtoField(tag = 10, type = STRING, label = OPTIONAL)
    public final String push_passenger_msg;

    @ProtoField(tag = 11, type = STRING, label = OPTIONAL)
    public final String get_line_msg;

    @ProtoField(tag = 12, type = STRING, label = OPTIONAL)
    public final String ext_info;

    /**
     * No type is given here, so the annotation's default applies, which marks a nested message
     * read as the field's own class.
     */
    @ProtoField(tag = 13, label = OPTIONAL)
    public final DriverInfo driver_info;

    @ProtoField(tag = 14, label = OPTIONAL)
    public final DriverPos driver_pos;

    @ProtoField(tag = 15, type = INT32, label = OPTIONAL)
    public final Integer is_post_order_rec;

    @ProtoField(tag = 16, type = STRING, label = OPTIONAL)
    public final String post_order_rec;

    /**
     * Takes the values in tag order from 1 to 16 and keeps them as given, nulls included; the
     * private constructor relies on this exact order.
     */
    public PassengerOrderStatusReq(String oid, Integer status, Integer sub_status, Integer driver_num, Integer time_out, Integer is_arrived, Integer consult_status, Integer strive_order_driver_num, Integer count_down_time, String push_passenger_msg, String get_line_msg, String ext_info, DriverInfo driver_info, DriverPos driver_pos, Integer is_post_order_rec, String post_order_rec) {
        this.oid = oid;
        this.status = status;
        this.sub_status = sub_status;
        this.driver_num = driver_num;
        this.time_out = time_out;
        this.is_arrived = is_arrived;
        this.consult_status = consult_status;
        this.strive_order_driver_num = strive_order_driver_num;
        this.count_down_time = count_down_time;
        this.push_passenger_msg = push_passenger_msg;
        this.get_line_msg = get_line_msg;
        this.ext_info = ext_info;
        this.driver_info = driver_info;
        this.driver_pos = driver_pos;
        this.is_post_order_rec = is_post_order_rec;
        this.post_order_rec = post_order_rec;
    }

    /**
     * Used only by Builder.build, so a message made this way holds the builder's values at the
     * moment build was called.
     */
    private PassengerOrderStatusReq(Builder builder) {
        this(builder.oid, builder.status, builder.sub_status, builder.driver_num, builder.time_out, builder.is_arrived, builder.consult_status, builder.strive_order_driver_num, builder.count_down_time, builder.push_passenger_msg, builder.get_line_msg, builder.ext_info, builder.driver_info, builder.driver_pos, builder.is_post_order_rec, builder.post_order_rec);
        // Hands the builder to the Message base so it can take over state the builder kept beyond
        // the declared fields, such as unknown fields Wire collected while decoding.
        setBuilder(builder);
    }

    /**
     * Two messages are equal when every declared field matches; unknown fields are not compared.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof PassengerOrderStatusReq)) {
            return false;
        }
        PassengerOrderStatusReq o = (PassengerOrderStatusReq) other;
        // The two-argument equals is the null-safe helper of the Wire Message base, so two null
        // fields count as equal and a null never equals a set value.
        return equals(oid, o.oid)
                && equals(status, o.status)
                && equals(sub_status, o.sub_status)
                && equals(driver_num, o.driver_num)
                && equals(time_out, o.time_out)
                && equals(is_arrived, o.is_arrived)
                && equals(consult_status, o.consult_status)
                && equals(strive_order_driver_num, o.strive_order_driver_num)
                && equals(count_down_time, o.count_down_time)
                && equals(push_passenger_msg, o.push_passenger_msg)
                && equals(get_line_msg, o.get_line_msg)
                && equals(ext_info, o.ext_info)
                && equals(driver_info, o.driver_info)
                && equals(driver_pos, o.driver_pos)
                && equals(is_post_order_rec, o.is_post_order_rec)
                && equals(post_order_rec, o.post_order_rec);
    }

    /**
     * The hash is computed once and stored in the base's hashCode field; 0 means "not yet
     * computed", so a message whose hash comes out as 0 is recomputed on every call.
     */
    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Starting at 1 and multiplying by 37 before each field makes order matter: the same
            // value in oid or in ext_info gives different hashes. With every field null the result
            // is 37 to the 16th power, which wraps around in int arithmetic.
            result = 1;
            result = result * 37 + (oid != null ? oid.hashCode() : 0);
            result = result * 37 + (status != null ? status.hashCode() : 0);
            result = result * 37 + (sub_status != null ? sub_status.hashCode() : 0);
            result = result * 37 + (driver_num != null ? driver_num.hashCode() : 0);
            result = result * 37 + (time_out != null ? time_out.hashCode() : 0);
            result = result * 37 + (is_arrived != null ? is_arrived.hashCode() : 0);
            result = result * 37 + (consult_status != null ? consult_status.hashCode() : 0);
            result = result * 37 + (strive_order_driver_num != null ? strive_order_driver_num.hashCode() : 0);
            result = result * 37 + (count_down_time != null ? count_down_time.hashCode() : 0);
            result = result * 37 + (push_passenger_msg != null ? push_passenger_msg.hashCode() : 0);
            result = result * 37 + (get_line_msg != null ? get_line_msg.hashCode() : 0);
            result = result * 37 + (ext_info != null ? ext_info.hashCode() : 0);
            result = result * 37 + (driver_info != null ? driver_info.hashCode() : 0);
            result = result * 37 + (driver_pos != null ? driver_pos.hashCode() : 0);
            result = result * 37 + (is_post_order_rec != null ? is_post_order_rec.hashCode() : 0);
            result = result * 37 + (post_order_rec != null ? post_order_rec.hashCode() : 0);
            // Storing the result is only valid because every field is final and cannot change
            // after construction.
            hashCode = result;
        }
        return result;
    }

    /**
     * A mutable collector for the sixteen values; public fields and chained setters can be mixed
     * freely, and any field left alone stays null.
     */
    public static final class Builder extends Message.Builder<PassengerOrderStatusReq> {

        public String oid;
        public Integer status;
        public Integer sub_status;
        public Integer driver_num;
        public Integer time_out;
        public Integer is_arrived;
        public Integer consult_status;
        public Integer strive_order_driver_num;
        public Integer count_down_time;
        public String push_passenger_msg;
        public String get_line_msg;
        public String ext_info;
        public DriverInfo driver_info;
        public DriverPos driver_pos;
        public Integer is_post_order_rec;
        public String post_order_rec;

        public Builder() {
        }

        /**
         * Starts a builder from an existing message so a caller can change a few fields and build
         * a new message; super(message) lets the Wire base carry over what it keeps for that
         * message.
         */
        public Builder(PassengerOrderStatusReq message) {
            super(message);
            // A null message gives an empty builder, the same as the no-argument constructor.
            if (message == null) {
                return;
            }
            this.oid = message.oid;
            this.status = message.status;
            this.sub_status = message.sub_status;
            this.driver_num = message.driver_num;
            this.time_out = message.time_out;
            this.is_arrived = message.is_arrived;
            this.consult_status = message.consult_status;
            this.strive_order_driver_num = message.strive_order_driver_num;
            this.count_down_time = message.count_down_time;
            this.push_passenger_msg = message.push_passenger_msg;
            this.get_line_msg = message.get_line_msg;
            this.ext_info = message.ext_info;
            // The nested messages are assigned by reference; this is harmless because they are
            // immutable Wire messages too.
            this.driver_info = message.driver_info;
            this.driver_pos = message.driver_pos;
            this.is_post_order_rec = message.is_post_order_rec;
            this.post_order_rec = message.post_order_rec;
        }

        /**
         * Each setter stores its value, null included, and returns this so calls can be chained.
         */
        public Builder oid(String oid) {
            this.oid = oid;
            return this;
        }

        public Builder status(Integer status) {
            this.status = status;
            return this;
        }

        public Builder sub_status(Integer sub_status) {
            this.sub_status = sub_status;
            return this;
        }

        public Builder driver_num(Integer driver_num) {
            this.driver_num = driver_num;
            return this;
        }

        public Builder time_out(Integer time_out) {
            this.time_out = time_out;
            return this;
        }

        public Builder is_arrived(Integer is_arrived) {
            this.is_arrived = is_arrived;
            return this;
        }

        public Builder consult_status(Integer consult_status) {
            this.consult_status = consult_status;
            return this;
        }

        public Builder strive_order_driver_num(Integer strive_order_driver_num) {
            this.strive_order_driver_num = strive_order_driver_num;
            return this;
        }

        public Builder count_down_time(Integer count_down_time) {
            this.count_down_time = count_down_time;
            return this;
        }

        public Builder push_passenger_msg(String push_passenger_msg) {
            this.push_passenger_msg = push_passenger_msg;
            return this;
        }

        public Builder get_line_msg(String get_line_msg) {
            this.get_line_msg = get_line_msg;
            return this;
        }

        public Builder ext_info(String ext_info) {
            this.ext_info = ext_info;
            return this;
        }

        public Builder driver_info(DriverInfo driver_info) {
            this.driver_info = driver_info;
            return this;
        }

        public Builder driver_pos(DriverPos driver_pos) {
            this.driver_pos = driver_pos;
            return this;
        }

        public Builder is_post_order_rec(Integer is_post_order_rec) {
            this.is_post_order_rec = is_post_order_rec;
            return this;
        }

        public Builder post_order_rec(String post_order_rec) {
            this.post_order_rec = post_order_rec;
            return this;
        }

        /**
         * Every field is OPTIONAL, so build checks nothing and accepts any mix of nulls.
         */
        @Override
        public PassengerOrderStatusReq build() {
            return new PassengerOrderStatusReq(this);
        }
    }
}
