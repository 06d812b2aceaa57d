/*
 * Holds where the order's driver is, as an embedded Coordinate, with three int fields beside it,
 * as an immutable Wire message. Builder fills the fields, and build passes them to the private
 * constructor. No field is required here; a nested Coordinate made through its own Builder already
 * had x and y checked. equals and hashCode go into the nested Coordinate through its own equals
 * and hashCode.
 */
package com.didi.travel.psnger.net.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.*;
import static com.squareup.wire.Message.Label.*;

/**
 * Where the order's driver is and how far and long until he arrives. A protocol buffer message of the push channel (Wire).
 */
public final class DriverPos extends Message {

    public static final Integer DEFAULT_DISTANCE = 0;
    public static final Integer DEFAULT_ARRIVED_TIME = 0;
    public static final Integer DEFAULT_DISTANCE_ENABLED = 0;

    /**
     * The type is left at its default for an embedded message; the field's declared class,
     * Coordinate, gives the message type.
     */
    @ProtoField(tag = 1, label = OPTIONAL)
    public final Coordinate pos;

    @ProtoField(tag = 2, type = INT32, label = OPTIONAL)
    public final Integer distance;

    @ProtoField(tag = 3, type = INT32, label = OPTIONAL)
    public final Integer arrived_time;

    @ProtoField(tag = 4, type = INT32, label = OPTIONAL)
    public final Integer distance_enabled;

    public DriverPos(Coordinate pos, Integer distance, Integer arrived_time, Integer distance_enabled) {
        this.pos = pos;
        this.distance = distance;
        this.arrived_time = arrived_time;
        this.distance_enabled = distance_enabled;
    }

    private DriverPos(Builder builder) {
        this(builder.pos, builder.distance, builder.arrived_time, builder.distance_enabled);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof DriverPos)) {
            return false;
        }
        DriverPos o = (DriverPos) other;
        // A null pos on both sides counts as equal; pos set on one side only makes the messages
        // unequal.
        return equals(pos, o.pos)
                && equals(distance, o.distance)
                && equals(arrived_time, o.arrived_time)
                && equals(distance_enabled, o.distance_enabled);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = 1;
            // The nested Coordinate's own cached hash is folded in, so two positions with equal
            // points hash alike; a null pos adds 0.
            result = result * 37 + (pos != null ? pos.hashCode() : 0);
            result = result * 37 + (distance != null ? distance.hashCode() : 0);
            result = result * 37 + (arrived_time != null ? arrived_time.hashCode() : 0);
            result = result * 37 + (distance_enabled != null ? distance_enabled.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<DriverPos> {

        public Coordinate pos;
        public Integer distance;
        public Integer arrived_time;
        public Integer distance_enabled;

        public Builder() {
        }

        public Builder(DriverPos message) {
            super(message);
            if (message == null) {
                return;
            }
            // The Coordinate is shared, not copied, which holds up because Coordinate is
            // immutable.
            this.pos = message.pos;
            this.distance = message.distance;
            this.arrived_time = message.arrived_time;
            this.distance_enabled = message.distance_enabled;
        }

        /**
         * Accepts any Coordinate, including one made through its public constructor without the x
         * and y check.
         */
        public Builder pos(Coordinate pos) {
            this.pos = pos;
            return this;
        }

        public Builder distance(Integer distance) {
            this.distance = distance;
            return this;
        }

        public Builder arrived_time(Integer arrived_time) {
            this.arrived_time = arrived_time;
            return this;
        }

        public Builder distance_enabled(Integer distance_enabled) {
            this.distance_enabled = distance_enabled;
            return this;
        }

        @Override
        public DriverPos build() {
            // Unlike Coordinate.build, nothing is checked here, so an all-null builder gives a
            // message with every field absent.
            return new DriverPos(this);
        }
    }
}
