/*
 * Wire protobuf reply to the passenger route request. It has the same status, id, route, eta and
 * distance fields as the driver reply, plus a repeated list of TrafficItem segments under tag 7.
 * OrderRouteCalculator parses the passenger branch into it with the same success rule.
 * OrderRouteRes keeps only the points, eta and distance, so traffic, routeId and msg are dropped
 * on success.
 */
package com.didi.map.google.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import java.util.Collections;
import java.util.List;

/**
 * 乘客端订单路线结果：从司机当前位置出发的路线
 */
public final class MapPassengeOrderRouteRes extends Message {

    public static final Integer DEFAULT_RET = 0;
    public static final String DEFAULT_MSG = "";
    public static final Long DEFAULT_ROUTEID = 0L;
    public static final Integer DEFAULT_ETA = 0;
    public static final Integer DEFAULT_DISTANCE = 0;
    /**
     * Empty list that readers use for an absent traffic field.
     */
    public static final List<TrafficItem> DEFAULT_TRAFFIC = Collections.emptyList();

    /** 0 为成功 */
    @ProtoField(tag = 1, type = Datatype.INT32)
    public final Integer ret;

    /**
     * Forwarded as the failure reason only when ret is non-zero.
     */
    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String msg;

    /**
     * INT64 route id; OrderRouteRes does not keep it.
     */
    @ProtoField(tag = 3, type = Datatype.INT64)
    public final Long routeId;

    /** 路线点串，首点为司机位置 */
    @ProtoField(tag = 4)
    public final DiffGeoPoints routePoints;

    /** 剩余用时（分钟） */
    @ProtoField(tag = 5, type = Datatype.INT32)
    public final Integer eta;

    /** 剩余距离（米） */
    @ProtoField(tag = 6, type = Datatype.INT32)
    public final Integer distance;

    /**
     * Repeated message field: messageType tells Wire which class each element decodes into, since
     * the generic List type is erased at runtime.
     */
    @ProtoField(tag = 7, label = Label.REPEATED, messageType = TrafficItem.class)
    public final List<TrafficItem> traffic;

    /**
     * Seven positional arguments in tag order, kept in step with the private constructor.
     */
    public MapPassengeOrderRouteRes(Integer ret, String msg, Long routeId, DiffGeoPoints routePoints, Integer eta, Integer distance, List<TrafficItem> traffic) {
        this.ret = ret;
        this.msg = msg;
        this.routeId = routeId;
        this.routePoints = routePoints;
        this.eta = eta;
        this.distance = distance;
        // Only the list goes through immutableCopyOf; the scalar and message fields are stored as
        // passed.
        this.traffic = immutableCopyOf(traffic);
    }

    private MapPassengeOrderRouteRes(Builder builder) {
        this(builder.ret, builder.msg, builder.routeId, builder.routePoints, builder.eta, builder.distance, builder.traffic);
        // Runs after the assignments so the builder's unknown fields carry over.
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<MapPassengeOrderRouteRes> {
        public Integer ret;
        public String msg;
        public Long routeId;
        public DiffGeoPoints routePoints;
        public Integer eta;
        public Integer distance;
        public List<TrafficItem> traffic;

        public Builder() {
        }

        /**
         * A null message gives an empty builder.
         */
        public Builder(MapPassengeOrderRouteRes message) {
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
            // traffic is taken through copyOf, while the other six fields are assigned directly.
            this.traffic = copyOf(message.traffic);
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

        public Builder traffic(List<TrafficItem> traffic) {
            // checkForNulls screens the list before it is stored; the other setters store their
            // argument unchecked.
            this.traffic = checkForNulls(traffic);
            return this;
        }

        @Override
        public MapPassengeOrderRouteRes build() {
            // Fields never set stay null in the built reply.
            return new MapPassengeOrderRouteRes(this);
        }
    }
}
