/*
 * Immutable Wire protobuf message for the route-planning answer: a result code and text, a
 * repeated list of DiffGeoPoints routes, an ETA and a distance, under tags 1 to 5. It is made
 * through its Builder, whose build passes the fields to the public constructor. That constructor
 * turns the route list into an immutable copy, and the private constructor then records the
 * builder.
 */
package com.didi.map.google.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import java.util.Collections;
import java.util.List;

/**
 * 乘客端算路结果
 */
public final class RoutePlanRes extends Message {

    public static final Integer DEFAULT_RET = 0;
    public static final String DEFAULT_MSG = "";
    /**
     * Empty default for the repeated field; it is shared and cannot be changed, so code must not
     * try to add to it.
     */
    public static final List<DiffGeoPoints> DEFAULT_ROUTEGEOS = Collections.emptyList();
    public static final Integer DEFAULT_ETA = 0;
    public static final Integer DEFAULT_DISTANCE = 0;

    /** 0 为成功 */
    @ProtoField(tag = 1, type = Datatype.INT32)
    public final Integer ret;

    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String msg;

    /** 路线点串，第一条为推荐路线 */
    @ProtoField(tag = 3, label = Label.REPEATED, messageType = DiffGeoPoints.class)
    public final List<DiffGeoPoints> routeGeos;

    /** 预计用时（分钟） */
    @ProtoField(tag = 4, type = Datatype.INT32)
    public final Integer eta;

    /** 路线长度（米） */
    @ProtoField(tag = 5, type = Datatype.INT32)
    public final Integer distance;

    public RoutePlanRes(Integer ret, String msg, List<DiffGeoPoints> routeGeos, Integer eta, Integer distance) {
        this.ret = ret;
        this.msg = msg;
        // immutableCopyOf detaches the stored list from the caller's, so later changes to the
        // caller's or the builder's list do not reach this message.
        this.routeGeos = immutableCopyOf(routeGeos);
        this.eta = eta;
        this.distance = distance;
    }

    private RoutePlanRes(Builder builder) {
        this(builder.ret, builder.msg, builder.routeGeos, builder.eta, builder.distance);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<RoutePlanRes> {
        public Integer ret;
        public String msg;
        public List<DiffGeoPoints> routeGeos;
        public Integer eta;
        public Integer distance;

        public Builder() {
        }

        public Builder(RoutePlanRes message) {
            super(message);
            if (message == null) {
                return;
            }
            this.ret = message.ret;
            this.msg = message.msg;
            // copyOf gives the builder its own list, so editing the builder's routes does not
            // touch the message it was copied from.
            this.routeGeos = copyOf(message.routeGeos);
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

        public Builder routeGeos(List<DiffGeoPoints> routeGeos) {
            // checkForNulls rejects a list with a null element when it is set, rather than later
            // when the message is written.
            this.routeGeos = checkForNulls(routeGeos);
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
        public RoutePlanRes build() {
            return new RoutePlanRes(this);
        }
    }
}
