/*
 * Holds one immutable track point as a Wire message. Fields are set through the four-argument
 * constructor or through Builder, whose build first checks that the required x and y are set and
 * then copies its fields into a new instance. equals and hashCode cover all four fields, with a
 * null field counting as unset.
 */
package com.didi.travel.psnger.net.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.*;
import static com.squareup.wire.Message.Label.*;

/**
 * A point of a driver's track: x (longitude), y (latitude), heading and time. A protocol buffer message of the push channel (Wire).
 */
public final class Coordinate extends Message {

    public static final Double DEFAULT_X = 0D;
    public static final Double DEFAULT_Y = 0D;
    public static final Double DEFAULT_ANGLE = 0D;
    public static final Integer DEFAULT_TIMESTAMP = 0;

    /**
     * Tags 1 to 4 are the field numbers on the wire; renumbering one breaks reading messages
     * encoded with the old number.
     */
    @ProtoField(tag = 1, type = DOUBLE, label = REQUIRED)
    public final Double x;

    @ProtoField(tag = 2, type = DOUBLE, label = REQUIRED)
    public final Double y;

    @ProtoField(tag = 3, type = DOUBLE, label = OPTIONAL)
    public final Double angle;

    @ProtoField(tag = 4, type = INT32, label = OPTIONAL)
    public final Integer timestamp;

    /**
     * Unlike Builder.build, this constructor checks nothing, so x or y can be null here.
     */
    public Coordinate(Double x, Double y, Double angle, Integer timestamp) {
        this.x = x;
        this.y = y;
        this.angle = angle;
        this.timestamp = timestamp;
    }

    private Coordinate(Builder builder) {
        this(builder.x, builder.y, builder.angle, builder.timestamp);
        // setBuilder hands the builder's state kept by Message, such as unknown fields, to the new
        // message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Coordinate)) {
            return false;
        }
        Coordinate o = (Coordinate) other;
        return equals(x, o.x)
                && equals(y, o.y)
                && equals(angle, o.angle)
                && equals(timestamp, o.timestamp);
    }

    @Override
    public int hashCode() {
        // The hash is cached in Message's hashCode field, where 0 means not yet computed. A point
        // whose fields are all null steps through 1, 37, 1369, 50653 and finally 1874161.
        int result = hashCode;
        if (result == 0) {
            result = 1;
            result = result * 37 + (x != null ? x.hashCode() : 0);
            result = result * 37 + (y != null ? y.hashCode() : 0);
            result = result * 37 + (angle != null ? angle.hashCode() : 0);
            result = result * 37 + (timestamp != null ? timestamp.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<Coordinate> {

        public Double x;
        public Double y;
        public Double angle;
        public Integer timestamp;

        public Builder() {
        }

        public Builder(Coordinate message) {
            super(message);
            if (message == null) {
                return;
            }
            this.x = message.x;
            this.y = message.y;
            this.angle = message.angle;
            this.timestamp = message.timestamp;
        }

        public Builder x(Double x) {
            this.x = x;
            return this;
        }

        public Builder y(Double y) {
            this.y = y;
            return this;
        }

        public Builder angle(Double angle) {
            this.angle = angle;
            return this;
        }

        public Builder timestamp(Integer timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        @Override
        public Coordinate build() {
            // Fails when x or y, the REQUIRED fields, is still null.
            checkRequiredFields();
            return new Coordinate(this);
        }
    }
}
