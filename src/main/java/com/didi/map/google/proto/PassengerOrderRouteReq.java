/*
 * Wire protobuf request for a passenger-side order route, also typed as IOrderRouteReqModel.
 * Unlike the driver request it sends no start fix. Instead it names two destinations (pickup end
 * and order end), whether a past trajectory is wanted, the passenger's current route id, and
 * identity fields using a token instead of a ticket. Build it through Builder or the 13-argument
 * constructor; unset fields stay null.
 */
package com.didi.map.google.proto;

import com.didi.map.google.IOrderRouteReqModel;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 乘客端订单路线（送驾、接驾）请求
 */
public final class PassengerOrderRouteReq extends Message implements IOrderRouteReqModel {

    /**
     * Defaults for the eleven scalar fields; the two DoublePoint fields have none, and the
     * constructor applies none of them.
     */
    public static final String DEFAULT_ORDERID = "";
    public static final Integer DEFAULT_BIZTYPE = 0;
    public static final Integer DEFAULT_ORDERSTAGE = 0;
    /**
     * An absent isNeedTraj is read as false.
     */
    public static final Boolean DEFAULT_ISNEEDTRAJ = false;
    public static final String DEFAULT_VERSION = "";
    public static final String DEFAULT_TOKEN = "";
    public static final String DEFAULT_PHONENUM = "";
    public static final Long DEFAULT_DRIVERID = 0L;
    public static final Long DEFAULT_CURROUTEID = 0L;
    public static final String DEFAULT_IMEI = "";
    public static final Long DEFAULT_TIMESTAMP = 0L;

    /**
     * Tags 1 to 3 match the driver request's orderId, bizType and orderStage in both tag and type.
     */
    @ProtoField(tag = 1, type = Datatype.STRING)
    public final String orderId;

    @ProtoField(tag = 2, type = Datatype.INT32)
    public final Integer bizType;

    /**
     * Beyond tags 1 to 3 the two requests number their fields differently; for example, driverId
     * is tag 10 here but tag 4 in the driver request.
     */
    @ProtoField(tag = 3, type = Datatype.INT32)
    public final Integer orderStage;

    /** 接驾终点（上车点） */
    @ProtoField(tag = 4)
    public final DoublePoint pickupEndPoint;

    /** 送驾终点（目的地） */
    @ProtoField(tag = 5)
    public final DoublePoint orderEndPoint;

    /** 是否要司机走过的轨迹 */
    @ProtoField(tag = 6, type = Datatype.BOOL)
    public final Boolean isNeedTraj;

    /**
     * Tag 7 here is version, whereas tag 7 in the driver request is phoneNum.
     */
    @ProtoField(tag = 7, type = Datatype.STRING)
    public final String version;

    @ProtoField(tag = 8, type = Datatype.STRING)
    public final String token;

    @ProtoField(tag = 9, type = Datatype.STRING)
    public final String phoneNum;

    /**
     * INT64, matching the long of DriverProperty.driverId.
     */
    @ProtoField(tag = 10, type = Datatype.INT64)
    public final Long driverId;

    /** 乘客端当前的路线 id */
    @ProtoField(tag = 11, type = Datatype.INT64)
    public final Long curRouteId;

    /**
     * Tag 12 here, the same number the driver request uses for imei.
     */
    @ProtoField(tag = 12, type = Datatype.STRING)
    public final String imei;

    /** 毫秒 */
    @ProtoField(tag = 13, type = Datatype.INT64)
    public final Long timestamp;

    /**
     * Thirteen positional arguments in tag order. version, token and phoneNum are adjacent
     * Strings, so swapping them still compiles and moves values to the wrong tags.
     */
    public PassengerOrderRouteReq(String orderId, Integer bizType, Integer orderStage, DoublePoint pickupEndPoint, DoublePoint orderEndPoint, Boolean isNeedTraj, String version, String token, String phoneNum, Long driverId, Long curRouteId, String imei, Long timestamp) {
        this.orderId = orderId;
        this.bizType = bizType;
        this.orderStage = orderStage;
        this.pickupEndPoint = pickupEndPoint;
        this.orderEndPoint = orderEndPoint;
        this.isNeedTraj = isNeedTraj;
        this.version = version;
        this.token = token;
        this.phoneNum = phoneNum;
        this.driverId = driverId;
        this.curRouteId = curRouteId;
        this.imei = imei;
        this.timestamp = timestamp;
    }

    private PassengerOrderRouteReq(Builder builder) {
        // Keeps the same argument order as the public constructor.
        this(builder.orderId, builder.bizType, builder.orderStage, builder.pickupEndPoint, builder.orderEndPoint, builder.isNeedTraj, builder.version, builder.token, builder.phoneNum, builder.driverId, builder.curRouteId, builder.imei, builder.timestamp);
        // Runs after the assignments so the builder's unknown fields carry over.
        setBuilder(builder);
    }

    /**
     * Mutable counterpart of the message; each chained setter stores its argument and returns the
     * builder, and build can be called repeatedly.
     */
    public static final class Builder extends Message.Builder<PassengerOrderRouteReq> {
        public String orderId;
        public Integer bizType;
        public Integer orderStage;
        public DoublePoint pickupEndPoint;
        public DoublePoint orderEndPoint;
        public Boolean isNeedTraj;
        public String version;
        public String token;
        public String phoneNum;
        public Long driverId;
        public Long curRouteId;
        public String imei;
        public Long timestamp;

        public Builder() {
        }

        /**
         * A null message gives an empty builder; otherwise all thirteen fields are copied by
         * reference.
         */
        public Builder(PassengerOrderRouteReq message) {
            super(message);
            if (message == null) {
                return;
            }
            this.orderId = message.orderId;
            this.bizType = message.bizType;
            this.orderStage = message.orderStage;
            this.pickupEndPoint = message.pickupEndPoint;
            this.orderEndPoint = message.orderEndPoint;
            this.isNeedTraj = message.isNeedTraj;
            this.version = message.version;
            this.token = message.token;
            this.phoneNum = message.phoneNum;
            this.driverId = message.driverId;
            this.curRouteId = message.curRouteId;
            this.imei = message.imei;
            this.timestamp = message.timestamp;
        }

        public Builder orderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder bizType(Integer bizType) {
            this.bizType = bizType;
            return this;
        }

        public Builder orderStage(Integer orderStage) {
            this.orderStage = orderStage;
            return this;
        }

        /**
         * Pickup end and order end are separate fields; setting one leaves the other null.
         */
        public Builder pickupEndPoint(DoublePoint pickupEndPoint) {
            this.pickupEndPoint = pickupEndPoint;
            return this;
        }

        public Builder orderEndPoint(DoublePoint orderEndPoint) {
            this.orderEndPoint = orderEndPoint;
            return this;
        }

        /**
         * A null value leaves the flag out, which readers treat as false.
         */
        public Builder isNeedTraj(Boolean isNeedTraj) {
            this.isNeedTraj = isNeedTraj;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder phoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
            return this;
        }

        public Builder driverId(Long driverId) {
            this.driverId = driverId;
            return this;
        }

        /**
         * 0 is the declared default for an absent route id.
         */
        public Builder curRouteId(Long curRouteId) {
            this.curRouteId = curRouteId;
            return this;
        }

        public Builder imei(String imei) {
            this.imei = imei;
            return this;
        }

        /**
         * Expects milliseconds, matching the field's unit.
         */
        public Builder timestamp(Long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        @Override
        public PassengerOrderRouteReq build() {
            return new PassengerOrderRouteReq(this);
        }
    }
}
