/*
 * Packs a running fare snapshot into four optional strings and a repeated list of FeeInfoItem
 * entries. Builder fields are filled through chained setters, and build() feeds them to the
 * five-argument constructor before passing the builder to the Message base. fee_info is the one
 * field handled differently: it goes through immutableCopyOf in the constructor, copyOf in
 * Builder(message) and checkForNulls in its setter. equals and hashCode use all five fields, and
 * the hash is cached in the inherited hashCode field.
 */
package com.didi.travel.psnger.net.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.*;
import static com.squareup.wire.Message.Label.*;

/**
 * The fare of the trip so far, pushed while riding. A protocol buffer message of the push channel (Wire).
 */
public final class OrderRealtimeFeeReq extends Message {

    /**
     * Every fare value here, total_fee included, is a string rather than a number, so arithmetic
     * on it needs parsing first; the constructors never read these defaults.
     */
    public static final String DEFAULT_OID = "";
    public static final String DEFAULT_TOTAL_FEE = "";
    public static final String DEFAULT_NORMAL_TIME = "";
    public static final String DEFAULT_NORMAL_DISTANCE = "";
    public static final List<FeeInfoItem> DEFAULT_FEE_INFO = Collections.emptyList();

    @ProtoField(tag = 1, type = STRING, label = OPTIONAL)
    public final String oid;

    @ProtoField(tag = 2, type = STRING, label = OPTIONAL)
    public final String total_fee;

    @ProtoField(tag = 3, type = STRING, label = OPTIONAL)
    public final String normal_time;

    @ProtoField(tag = 4, type = STRING, label = OPTIONAL)
    public final String normal_distance;

    /**
     * Repeated message field: each FeeInfoItem entry in the payload becomes one list element, in
     * the order received.
     */
    @ProtoField(tag = 5, label = REPEATED, messageType = FeeInfoItem.class)
    public final List<FeeInfoItem> fee_info;

    public OrderRealtimeFeeReq(String oid, String total_fee, String normal_time, String normal_distance, List<FeeInfoItem> fee_info) {
        this.oid = oid;
        this.total_fee = total_fee;
        this.normal_time = normal_time;
        this.normal_distance = normal_distance;
        // Only the list passes through immutableCopyOf; the string fields are stored as given,
        // null included.
        this.fee_info = immutableCopyOf(fee_info);
    }

    private OrderRealtimeFeeReq(Builder builder) {
        this(builder.oid, builder.total_fee, builder.normal_time, builder.normal_distance, builder.fee_info);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Final class, so instanceof here means exactly OrderRealtimeFeeReq.
        if (!(other instanceof OrderRealtimeFeeReq)) {
            return false;
        }
        OrderRealtimeFeeReq o = (OrderRealtimeFeeReq) other;
        return equals(oid, o.oid)
                && equals(total_fee, o.total_fee)
                && equals(normal_time, o.normal_time)
                && equals(normal_distance, o.normal_distance)
                && equals(fee_info, o.fee_info);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = 1;
            result = result * 37 + (oid != null ? oid.hashCode() : 0);
            result = result * 37 + (total_fee != null ? total_fee.hashCode() : 0);
            result = result * 37 + (normal_time != null ? normal_time.hashCode() : 0);
            result = result * 37 + (normal_distance != null ? normal_distance.hashCode() : 0);
            // A null fee_info adds 1 here, the same as an empty list, whose List hashCode is 1, so
            // both end this last step at result*37+1.
            result = result * 37 + (fee_info != null ? fee_info.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<OrderRealtimeFeeReq> {

        public String oid;
        public String total_fee;
        public String normal_time;
        public String normal_distance;
        public List<FeeInfoItem> fee_info;

        public Builder() {
        }

        /**
         * After super(message), a null message leaves every field null; otherwise the strings are
         * reused and fee_info is taken through copyOf.
         */
        public Builder(OrderRealtimeFeeReq message) {
            super(message);
            if (message == null) {
                return;
            }
            this.oid = message.oid;
            this.total_fee = message.total_fee;
            this.normal_time = message.normal_time;
            this.normal_distance = message.normal_distance;
            this.fee_info = copyOf(message.fee_info);
        }

        public Builder oid(String oid) {
            this.oid = oid;
            return this;
        }

        public Builder total_fee(String total_fee) {
            this.total_fee = total_fee;
            return this;
        }

        public Builder normal_time(String normal_time) {
            this.normal_time = normal_time;
            return this;
        }

        public Builder normal_distance(String normal_distance) {
            this.normal_distance = normal_distance;
            return this;
        }

        public Builder fee_info(List<FeeInfoItem> fee_info) {
            // Unlike the four string setters, this one routes its list through checkForNulls
            // before storing it.
            this.fee_info = checkForNulls(fee_info);
            return this;
        }

        @Override
        public OrderRealtimeFeeReq build() {
            // Builds from the fields as they stand at this moment; unset fields come through as
            // null.
            return new OrderRealtimeFeeReq(this);
        }
    }
}
