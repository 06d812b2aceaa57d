/*
 * Wire protobuf message for one coordinate pair, used as start and end points in the requests and
 * as the base of DiffGeoPoints. lat and lng are boxed Floats that stay null when unset.
 */
package com.didi.map.google.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 经纬度点（度）
 */
public final class DoublePoint extends Message {

    /**
     * Values that readers use for an absent lat or lng; the constructor does not apply them.
     */
    public static final Float DEFAULT_LAT = 0f;
    public static final Float DEFAULT_LNG = 0f;

    /** 纬度 */
    @ProtoField(tag = 1, type = Datatype.FLOAT)
    public final Float lat;

    /** 经度 */
    @ProtoField(tag = 2, type = Datatype.FLOAT)
    public final Float lng;

    /**
     * Values are 32-bit floats: near 116 degrees the step between representable values is 2^-17,
     * about 7.6e-6 degrees, so finer input is rounded.
     */
    public DoublePoint(Float lat, Float lng) {
        this.lat = lat;
        this.lng = lng;
    }

    private DoublePoint(Builder builder) {
        this(builder.lat, builder.lng);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<DoublePoint> {
        public Float lat;
        public Float lng;

        public Builder() {
        }

        /**
         * A null message gives an empty builder.
         */
        public Builder(DoublePoint message) {
            super(message);
            if (message == null) {
                return;
            }
            this.lat = message.lat;
            this.lng = message.lng;
        }

        public Builder lat(Float lat) {
            this.lat = lat;
            return this;
        }

        public Builder lng(Float lng) {
            this.lng = lng;
            return this;
        }

        @Override
        public DoublePoint build() {
            return new DoublePoint(this);
        }
    }
}
