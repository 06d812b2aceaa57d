/*
 * Wire protobuf reply to the driver route request: a status pair (ret, msg), a route id, the
 * compressed route, and its eta and distance. OrderRouteCalculator parses the reply bytes into it
 * and treats a null or 0 ret as success. OrderRouteRes and NaviRoute then copy out the points, eta
 * and distance, and neither reads routeId.
 */
package com.didi.map.google.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 司机端订单路线结果
 */
public final class DriverOrderRouteRes extends Message {

    /**
     * Defaults for absent fields. OrderRouteRes and NaviRoute also use 0 for a null eta or
     * distance, consistent with DEFAULT_ETA and DEFAULT_DISTANCE.
     */
    public static final Integer DEFAULT_RET = 0;
    public static final String DEFAULT_MSG = "";
    public static final Long DEFAULT_ROUTEID = 0L;
    public static final Integer DEFAULT_ETA = 0;
    public static final Integer DEFAULT_DISTANCE = 0;

    /** 0 为成功 */
    @ProtoField(tag = 1, type = Datatype.INT32)
    public final Integer ret;

    /**
     * Server text that OrderRouteCalculator forwards as the failure reason when ret is non-zero,
     * with null turned into the empty string.
     */
    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String msg;

    /**
     * INT64 route id; OrderRouteRes and NaviRoute both ignore it.
     */
    @ProtoField(tag = 3, type = Datatype.INT64)
    public final Long routeId;

    /**
     * Nested DiffGeoPoints; a null value gives null points in OrderRouteRes.
     */
    @ProtoField(tag = 4)
    public final DiffGeoPoints routePoints;

    /** 预计用时（分钟） */
    @ProtoField(tag = 5, type = Datatype.INT32)
    public final Integer eta;

    /** 路线长度（米） */
    @ProtoField(tag = 6, type = Datatype.INT32)
    public final Integer distance;

    /**
     * Six positional arguments in tag order; the order must stay in step with the private
     * constructor below.
     */
    public DriverOrderRouteRes(Integer ret, String msg, Long routeId, DiffGeoPoints routePoints, Integer eta, Integer distance) {
        this.ret = ret;
        this.msg = msg;
        this.routeId = routeId;
        this.routePoints = routePoints;
        this.eta = eta;
        this.distance = distance;
    }

    private DriverOrderRouteRes(Builder builder) {
        this(builder.ret, builder.msg, builder.routeId, builder.routePoints, builder.eta, builder.distance);
        // Placed after the assignments so the builder's unknown fields carry over.
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<DriverOrderRouteRes> {
        public Integer ret;
        public String msg;
        public Long routeId;
        public DiffGeoPoints routePoints;
        public Integer eta;
        public Integer distance;

        public Builder() {
        }

        /**
         * A null message gives an empty builder; otherwise the six fields are copied by reference.
         */
        public Builder(DriverOrderRouteRes message) {
            super(message);
            if (message == null) {
                return;
            }
            this.ret = message.ret;
            this.msg = message.msg;
            this.routeId = message.routeId;
            this.routePoints = message.routePoints;
            this.eta = message.eta;
            this.distance = message.distance;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder routeId(Long routeId) {
            this.routeId = routeId;
            return this;
        }

        public Builder routePoints(DiffGeoPoints routePoints) {
            this.routePoints = routePoints;
            return this;
        }

        public Builder eta(Integer eta) {
            this.eta = eta;
            return this;
        }

        public Builder distance(Integer distance) {
            this.distance = distance;
            return this;
        }

        @Override
        public DriverOrderRouteRes build() {
            // Fields never set stay null, which OrderRouteCalculator reads for ret as success.
            return new DriverOrderRouteRes(this);
        }
    }
}
