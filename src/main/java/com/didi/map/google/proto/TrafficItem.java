/*
 * Immutable Wire protobuf message for the traffic condition on one stretch of a route, under tags
 * 1 to 5. It holds a status code, the stretch's start and end indexes in the route's point list,
 * and the matching start and end DoublePoints. Instances come from the Builder, whose build hands
 * every field to the public constructor and then records the builder. Nothing here ties the points
 * to the indexes or orders the two indexes, so callers must keep them consistent.
 */
package com.didi.map.google.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 路线上一段的路况
 */
public final class TrafficItem extends Message {

    /**
     * Zero defaults: status 0 is the unknown condition from the field comment, and index 0 is the
     * first point of the route.
     */
    public static final Integer DEFAULT_STATUS = 0;
    public static final Integer DEFAULT_STARTINDEX = 0;
    public static final Integer DEFAULT_ENDINDEX = 0;

    /** 路况：0 未知 1 畅通 2 缓行 3 拥堵 */
    @ProtoField(tag = 1, type = Datatype.INT32)
    public final Integer status;

    /** 起点在路线点串中的下标 */
    @ProtoField(tag = 2, type = Datatype.INT32)
    public final Integer startIndex;

    /** 终点在路线点串中的下标 */
    @ProtoField(tag = 3, type = Datatype.INT32)
    public final Integer endIndex;

    @ProtoField(tag = 4)
    public final DoublePoint startPoint;

    @ProtoField(tag = 5)
    public final DoublePoint endPoint;

    /**
     * The values are stored as given, with no range check, so a null or out-of-range index passes
     * through unchanged.
     */
    public TrafficItem(Integer status, Integer startIndex, Integer endIndex, DoublePoint startPoint, DoublePoint endPoint) {
        this.status = status;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    private TrafficItem(Builder builder) {
        this(builder.status, builder.startIndex, builder.endIndex, builder.startPoint, builder.endPoint);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<TrafficItem> {
        public Integer status;
        public Integer startIndex;
        public Integer endIndex;
        public DoublePoint startPoint;
        public DoublePoint endPoint;

        public Builder() {
        }

        /**
         * A null message leaves every field null, the same as the no-argument constructor.
         */
        public Builder(TrafficItem message) {
            super(message);
            if (message == null) {
                return;
            }
            this.status = message.status;
            this.startIndex = message.startIndex;
            this.endIndex = message.endIndex;
            this.startPoint = message.startPoint;
            this.endPoint = message.endPoint;
        }

        public Builder status(Integer status) {
            this.status = status;
            return this;
        }

        public Builder startIndex(Integer startIndex) {
            this.startIndex = startIndex;
            return this;
        }

        public Builder endIndex(Integer endIndex) {
            this.endIndex = endIndex;
            return this;
        }

        public Builder startPoint(DoublePoint startPoint) {
            this.startPoint = startPoint;
            return this;
        }

        public Builder endPoint(DoublePoint endPoint) {
            this.endPoint = endPoint;
            return this;
        }

        @Override
        public TrafficItem build() {
            return new TrafficItem(this);
        }
    }
}
