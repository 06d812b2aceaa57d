/*
 * Protobuf message for one trip point: float latitude and longitude, a point type and an order id,
 * under tags 1 to 4. Its fields are public and final, and it is built either through the Builder's
 * chained setters or through the public constructor. A field left unset stays null; it does not
 * take its DEFAULT_ constant.
 */
package com.didi.common.sharetrack.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 行程途经点（上车点、下车点）
 */
public final class OdPoint extends Message {

    /**
     * Default values for each field. Nothing in this class puts them in place of null fields.
     */
    public static final Float DEFAULT_LAT = 0f;
    public static final Float DEFAULT_LNG = 0f;
    public static final Integer DEFAULT_POINTTYPE = 0;
    public static final Long DEFAULT_ORDERID = 0L;

    /** 纬度 */
    @ProtoField(tag = 1, type = Datatype.FLOAT)
    public final Float lat;

    /** 经度 */
    @ProtoField(tag = 2, type = Datatype.FLOAT)
    public final Float lng;

    /** 0 上车 1 下车 */
    @ProtoField(tag = 3, type = Datatype.INT32)
    public final Integer pointType;

    @ProtoField(tag = 4, type = Datatype.INT64)
    public final Long orderId;

    public OdPoint(Float lat, Float lng, Integer pointType, Long orderId) {
        this.lat = lat;
        this.lng = lng;
        this.pointType = pointType;
        this.orderId = orderId;
    }

    private OdPoint(Builder builder) {
        this(builder.lat, builder.lng, builder.pointType, builder.orderId);
        // Hands the builder to the Wire Message base after the fields are set.
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<OdPoint> {
        public Float lat;
        public Float lng;
        public Integer pointType;
        public Long orderId;

        public Builder() {
        }

        /**
         * Copies another message's fields. A null message leaves an empty builder once super has
         * been called.
         */
        public Builder(OdPoint message) {
            super(message);
            if (message == null) {
                return;
            }
            this.lat = message.lat;
            this.lng = message.lng;
            this.pointType = message.pointType;
            this.orderId = message.orderId;
        }

        public Builder lat(Float lat) {
            this.lat = lat;
            return this;
        }

        public Builder lng(Float lng) {
            this.lng = lng;
            return this;
        }

        public Builder pointType(Integer pointType) {
            this.pointType = pointType;
            return this;
        }

        public Builder orderId(Long orderId) {
            this.orderId = orderId;
            return this;
        }

        @Override
        public OdPoint build() {
            // No required-field check is made, so a point with every field null can be built.
            return new OdPoint(this);
        }
    }
}
