/*
 * Wire protobuf request for a driver order route, also typed as IOrderRouteReqModel. It carries
 * order identity and stage, driver identity, the start fix (point, speed, direction and scaled
 * accuracy), the end point, an opaque route-engine payload, client version strings and a nested
 * DriverConfig. Build it through Builder or the 20-argument constructor; every field is a boxed
 * type or a message and stays null unless set.
 */
package com.didi.map.google.proto;

import com.didi.map.google.IOrderRouteReqModel;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import okio.ByteString;

/**
 * 司机端订单路线请求
 */
public final class DriverOrderRouteReq extends Message implements IOrderRouteReqModel {

    /**
     * Defaults for the seventeen scalar fields, for readers of absent values; the three message
     * fields startPoint, endPoint and config have none. The constructor never applies these.
     */
    public static final String DEFAULT_ORDERID = "";
    public static final Integer DEFAULT_BIZTYPE = 0;
    public static final Integer DEFAULT_ORDERSTAGE = 0;
    public static final Long DEFAULT_DRIVERID = 0L;
    public static final Integer DEFAULT_EVENTTYPE = 0;
    public static final Long DEFAULT_TIMESTAMP = 0L;
    public static final String DEFAULT_PHONENUM = "";
    public static final Integer DEFAULT_STARTPOINTSPEED = 0;
    public static final Integer DEFAULT_STARTPOINTDIRECTION = 0;
    public static final Integer DEFAULT_STARTPOINTACCURACY = 0;
    public static final String DEFAULT_IMEI = "";
    /**
     * ByteString.EMPTY, zero bytes, is the default for the opaque payload in tag 14.
     */
    public static final ByteString DEFAULT_ROUTEENGINEREQPACK = ByteString.EMPTY;
    public static final String DEFAULT_TICKET = "";
    public static final String DEFAULT_VERSION = "";
    public static final String DEFAULT_SDKMAPTYPE = "";
    public static final String DEFAULT_DIDIVERSION = "";
    public static final String DEFAULT_TRAVERID = "";

    /**
     * Tag numbers are each field's wire identity; changing one breaks decoding on the receiving
     * side even if the Java names stay the same.
     */
    @ProtoField(tag = 1, type = Datatype.STRING)
    public final String orderId;

    @ProtoField(tag = 2, type = Datatype.INT32)
    public final Integer bizType;

    @ProtoField(tag = 3, type = Datatype.INT32)
    public final Integer orderStage;

    /**
     * INT64, matching the long of DriverProperty.driverId.
     */
    @ProtoField(tag = 4, type = Datatype.INT64)
    public final Long driverId;

    @ProtoField(tag = 5, type = Datatype.INT32)
    public final Integer eventType;

    /** 毫秒 */
    @ProtoField(tag = 6, type = Datatype.INT64)
    public final Long timestamp;

    @ProtoField(tag = 7, type = Datatype.STRING)
    public final String phoneNum;

    /**
     * Nested DoublePoint; its Float coordinates bound the precision of the start position.
     */
    @ProtoField(tag = 8)
    public final DoublePoint startPoint;

    /**
     * Speed and direction are whole numbers here, so float values from a fix must be converted
     * before they are set.
     */
    @ProtoField(tag = 9, type = Datatype.INT32)
    public final Integer startPointSpeed;

    @ProtoField(tag = 10, type = Datatype.INT32)
    public final Integer startPointDirection;

    /** 定位精度 x100 */
    @ProtoField(tag = 11, type = Datatype.INT32)
    public final Integer startPointAccuracy;

    @ProtoField(tag = 12, type = Datatype.STRING)
    public final String imei;

    @ProtoField(tag = 13)
    public final DoublePoint endPoint;

    /**
     * Opaque bytes carried unparsed inside this message.
     */
    @ProtoField(tag = 14, type = Datatype.BYTES)
    public final ByteString routeEngineReqPack;

    @ProtoField(tag = 15, type = Datatype.STRING)
    public final String ticket;

    @ProtoField(tag = 16, type = Datatype.STRING)
    public final String version;

    @ProtoField(tag = 17, type = Datatype.STRING)
    public final String sdkmaptype;

    @ProtoField(tag = 18, type = Datatype.STRING)
    public final String didiVersion;

    @ProtoField(tag = 19, type = Datatype.STRING)
    public final String traverId;

    /**
     * Nested DriverConfig message; a null value leaves it out.
     */
    @ProtoField(tag = 20)
    public final DriverConfig config;

    /**
     * Arguments are positional in tag order 1 to 20. Neighbours share types (ticket, version,
     * sdkmaptype, didiVersion and traverId are all String), so a swapped pair still compiles and
     * silently moves a value to the wrong tag.
     */
    public DriverOrderRouteReq(String orderId, Integer bizType, Integer orderStage, Long driverId, Integer eventType, Long timestamp, String phoneNum, DoublePoint startPoint, Integer startPointSpeed, Integer startPointDirection, Integer startPointAccuracy, String imei, DoublePoint endPoint, ByteString routeEngineReqPack, String ticket, String version, String sdkmaptype, String didiVersion, String traverId, DriverConfig config) {
        this.orderId = orderId;
        this.bizType = bizType;
        this.orderStage = orderStage;
        this.driverId = driverId;
        this.eventType = eventType;
        this.timestamp = timestamp;
        this.phoneNum = phoneNum;
        this.startPoint = startPoint;
        this.startPointSpeed = startPointSpeed;
        this.startPointDirection = startPointDirection;
        this.startPointAccuracy = startPointAccuracy;
        this.imei = imei;
        this.endPoint = endPoint;
        this.routeEngineReqPack = routeEngineReqPack;
        this.ticket = ticket;
        this.version = version;
        this.sdkmaptype = sdkmaptype;
        this.didiVersion = didiVersion;
        this.traverId = traverId;
        this.config = config;
    }

    private DriverOrderRouteReq(Builder builder) {
        // Must list the builder fields in the same tag order as the public constructor, for the
        // same positional reason.
        this(builder.orderId, builder.bizType, builder.orderStage, builder.driverId, builder.eventType, builder.timestamp, builder.phoneNum, builder.startPoint, builder.startPointSpeed, builder.startPointDirection, builder.startPointAccuracy, builder.imei, builder.endPoint, builder.routeEngineReqPack, builder.ticket, builder.version, builder.sdkmaptype, builder.didiVersion, builder.traverId, builder.config);
        // Runs after the field assignments so the base Message also takes the builder's unknown
        // fields.
        setBuilder(builder);
    }

    /**
     * Mutable counterpart of the message: set fields through the chained setters, then call build.
     * Fields never set stay null in the result.
     */
    public static final class Builder extends Message.Builder<DriverOrderRouteReq> {
        public String orderId;
        public Integer bizType;
        public Integer orderStage;
        public Long driverId;
        public Integer eventType;
        public Long timestamp;
        public String phoneNum;
        public DoublePoint startPoint;
        public Integer startPointSpeed;
        public Integer startPointDirection;
        public Integer startPointAccuracy;
        public String imei;
        public DoublePoint endPoint;
        public ByteString routeEngineReqPack;
        public String ticket;
        public String version;
        public String sdkmaptype;
        public String didiVersion;
        public String traverId;
        public DriverConfig config;

        public Builder() {
        }

        /**
         * A null message gives an empty builder. Otherwise all 20 fields are copied by reference,
         * including the nested messages and the ByteString, whose fields are final.
         */
        public Builder(DriverOrderRouteReq message) {
            super(message);
            if (message == null) {
                return;
            }
            this.orderId = message.orderId;
            this.bizType = message.bizType;
            this.orderStage = message.orderStage;
            this.driverId = message.driverId;
            this.eventType = message.eventType;
            this.timestamp = message.timestamp;
            this.phoneNum = message.phoneNum;
            this.startPoint = message.startPoint;
            this.startPointSpeed = message.startPointSpeed;
            this.startPointDirection = message.startPointDirection;
            this.startPointAccuracy = message.startPointAccuracy;
            this.imei = message.imei;
            this.endPoint = message.endPoint;
            this.routeEngineReqPack = message.routeEngineReqPack;
            this.ticket = message.ticket;
            this.version = message.version;
            this.sdkmaptype = message.sdkmaptype;
            this.didiVersion = message.didiVersion;
            this.traverId = message.traverId;
            this.config = message.config;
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

        public Builder driverId(Long driverId) {
            this.driverId = driverId;
            return this;
        }

        public Builder eventType(Integer eventType) {
            this.eventType = eventType;
            return this;
        }

        /**
         * Expects milliseconds, matching the field's unit.
         */
        public Builder timestamp(Long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder phoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
            return this;
        }

        public Builder startPoint(DoublePoint startPoint) {
            this.startPoint = startPoint;
            return this;
        }

        public Builder startPointSpeed(Integer startPointSpeed) {
            this.startPointSpeed = startPointSpeed;
            return this;
        }

        public Builder startPointDirection(Integer startPointDirection) {
            this.startPointDirection = startPointDirection;
            return this;
        }

        /**
         * Expects the scaled value: 12.34 m becomes 1234, while a raw 12 would be read as 0.12 m.
         */
        public Builder startPointAccuracy(Integer startPointAccuracy) {
            this.startPointAccuracy = startPointAccuracy;
            return this;
        }

        public Builder imei(String imei) {
            this.imei = imei;
            return this;
        }

        public Builder endPoint(DoublePoint endPoint) {
            this.endPoint = endPoint;
            return this;
        }

        /**
         * Stored as given; the bytes are never inspected here.
         */
        public Builder routeEngineReqPack(ByteString routeEngineReqPack) {
            this.routeEngineReqPack = routeEngineReqPack;
            return this;
        }

        public Builder ticket(String ticket) {
            this.ticket = ticket;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder sdkmaptype(String sdkmaptype) {
            this.sdkmaptype = sdkmaptype;
            return this;
        }

        public Builder didiVersion(String didiVersion) {
            this.didiVersion = didiVersion;
            return this;
        }

        public Builder traverId(String traverId) {
            this.traverId = traverId;
            return this;
        }

        public Builder config(DriverConfig config) {
            this.config = config;
            return this;
        }

        @Override
        public DriverOrderRouteReq build() {
            return new DriverOrderRouteReq(this);
        }
    }
}
