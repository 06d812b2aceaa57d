/*
 * Holds one immutable snapshot of the payload: a repeated list of DriverLocationInfo entries, four
 * int32 values, a string and an OrderStat, all final. An instance comes either straight from the
 * seven-argument constructor or from a Builder. build() hands the builder to the private
 * constructor, which forwards its fields to that same constructor and then passes the builder to
 * the Message base. Builder(message) goes the other way and turns an existing message back into
 * editable fields. equals and hashCode cover all seven fields in tag order, and hashCode keeps its
 * result in the inherited hashCode field, which stays valid because no field can change.
 */
package com.didi.travel.psnger.net.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.*;
import static com.squareup.wire.Message.Label.*;

/**
 * The drivers near the passenger, pushed while the map shows them. A protocol buffer message of the push channel (Wire).
 */
public final class GulfstreamPassengerDriverLocReq extends Message {

    /**
     * The constructors never read these DEFAULT_ constants, so a null argument stays null in its
     * field; a reader wanting a fallback, such as OrderStat.HomePage for a missing order_stat, has
     * to apply it itself.
     */
    public static final List<DriverLocationInfo> DEFAULT_LOC = Collections.emptyList();
    public static final Integer DEFAULT_ETA = 0;
    public static final String DEFAULT_ETA_STR = "";
    public static final Integer DEFAULT_ETA_DISTANCE = 0;
    public static final Integer DEFAULT_REDIRECT = 0;
    public static final OrderStat DEFAULT_ORDER_STAT = OrderStat.HomePage;
    public static final Integer DEFAULT_DEBUG_OPEN = 0;

    /**
     * Tag numbers, not Java names, identify fields in the encoded protobuf bytes, so they must
     * keep matching the sender's schema; this repeated field yields one DriverLocationInfo per
     * entry.
     */
    @ProtoField(tag = 1, label = REPEATED, messageType = DriverLocationInfo.class)
    public final List<DriverLocationInfo> loc;

    @ProtoField(tag = 2, type = INT32, label = OPTIONAL)
    public final Integer eta;

    @ProtoField(tag = 3, type = STRING, label = OPTIONAL)
    public final String eta_str;

    @ProtoField(tag = 4, type = INT32, label = OPTIONAL)
    public final Integer eta_distance;

    @ProtoField(tag = 5, type = INT32, label = OPTIONAL)
    public final Integer redirect;

    /**
     * Declared ENUM, so on the wire it travels as the OrderStat's int value: 0, 1 or 2.
     */
    @ProtoField(tag = 6, type = ENUM, label = OPTIONAL)
    public final OrderStat order_stat;

    @ProtoField(tag = 7, type = INT32, label = OPTIONAL)
    public final Integer debug_open;

    public GulfstreamPassengerDriverLocReq(List<DriverLocationInfo> loc, Integer eta, String eta_str, Integer eta_distance, Integer redirect, OrderStat order_stat, Integer debug_open) {
        // Only the list goes through immutableCopyOf; every other argument, null included, is
        // stored exactly as passed.
        this.loc = immutableCopyOf(loc);
        this.eta = eta;
        this.eta_str = eta_str;
        this.eta_distance = eta_distance;
        this.redirect = redirect;
        this.order_stat = order_stat;
        this.debug_open = debug_open;
    }

    private GulfstreamPassengerDriverLocReq(Builder builder) {
        this(builder.loc, builder.eta, builder.eta_str, builder.eta_distance, builder.redirect, builder.order_stat, builder.debug_open);
        // Runs only after this(...) has set every field, since the chained constructor call must
        // come first.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // The class is final, so instanceof admits only other GulfstreamPassengerDriverLocReq
        // objects; fields are then compared in declaration order and && stops at the first
        // mismatch.
        if (!(other instanceof GulfstreamPassengerDriverLocReq)) {
            return false;
        }
        GulfstreamPassengerDriverLocReq o = (GulfstreamPassengerDriverLocReq) other;
        return equals(loc, o.loc)
                && equals(eta, o.eta)
                && equals(eta_str, o.eta_str)
                && equals(eta_distance, o.eta_distance)
                && equals(redirect, o.redirect)
                && equals(order_stat, o.order_stat)
                && equals(debug_open, o.debug_open);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Zero means not computed yet; if the sum itself comes out 0, it is simply recomputed on
        // every call.
        if (result == 0) {
            result = 1;
            // A null list adds 1 while null scalars add 0; an empty list's hashCode is also 1
            // under the List contract, so a null or an empty loc both give 1*37+1 = 38 here.
            result = result * 37 + (loc != null ? loc.hashCode() : 1);
            result = result * 37 + (eta != null ? eta.hashCode() : 0);
            result = result * 37 + (eta_str != null ? eta_str.hashCode() : 0);
            result = result * 37 + (eta_distance != null ? eta_distance.hashCode() : 0);
            result = result * 37 + (redirect != null ? redirect.hashCode() : 0);
            result = result * 37 + (order_stat != null ? order_stat.hashCode() : 0);
            result = result * 37 + (debug_open != null ? debug_open.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * Fields are public and can be set directly or through the setters, each of which returns this
     * so calls chain before build().
     */
    public static final class Builder extends Message.Builder<GulfstreamPassengerDriverLocReq> {

        public List<DriverLocationInfo> loc;
        public Integer eta;
        public String eta_str;
        public Integer eta_distance;
        public Integer redirect;
        public OrderStat order_stat;
        public Integer debug_open;

        public Builder() {
        }

        public Builder(GulfstreamPassengerDriverLocReq message) {
            super(message);
            // A null message leaves every builder field null, the same as the no-argument
            // constructor.
            if (message == null) {
                return;
            }
            // The list is taken through copyOf, while the scalar, string and enum values are
            // reused as they are.
            this.loc = copyOf(message.loc);
            this.eta = message.eta;
            this.eta_str = message.eta_str;
            this.eta_distance = message.eta_distance;
            this.redirect = message.redirect;
            this.order_stat = message.order_stat;
            this.debug_open = message.debug_open;
        }

        public Builder loc(List<DriverLocationInfo> loc) {
            // Only this setter passes its argument through checkForNulls; the scalar setters
            // accept any value, null included.
            this.loc = checkForNulls(loc);
            return this;
        }

        public Builder eta(Integer eta) {
            this.eta = eta;
            return this;
        }

        public Builder eta_str(String eta_str) {
            this.eta_str = eta_str;
            return this;
        }

        public Builder eta_distance(Integer eta_distance) {
            this.eta_distance = eta_distance;
            return this;
        }

        public Builder redirect(Integer redirect) {
            this.redirect = redirect;
            return this;
        }

        public Builder order_stat(OrderStat order_stat) {
            this.order_stat = order_stat;
            return this;
        }

        public Builder debug_open(Integer debug_open) {
            this.debug_open = debug_open;
            return this;
        }

        @Override
        public GulfstreamPassengerDriverLocReq build() {
            // Each call makes a new message from the builder's current values, so the builder can
            // be changed and built again.
            return new GulfstreamPassengerDriverLocReq(this);
        }
    }
}
