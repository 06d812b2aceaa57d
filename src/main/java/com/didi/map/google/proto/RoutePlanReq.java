/*
 * Immutable Wire protobuf message for a passenger route-planning request, carrying a token, a
 * phone number and two DoublePoint ends under tags 1 to 4. Callers fill a Builder through its
 * chained setters and call build. build passes the builder's fields to the private constructor,
 * which records the builder with setBuilder. A Builder made from an existing message starts as a
 * copy of that message.
 */
package com.didi.map.google.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 乘客端算路请求
 */
public final class RoutePlanReq extends Message {

    /**
     * Empty-string defaults for tags 1 and 2; the constructors store whatever they get, so a field
     * the builder never set stays null in the message.
     */
    public static final String DEFAULT_TOKEN = "";
    public static final String DEFAULT_PHONENUM = "";

    @ProtoField(tag = 1, type = Datatype.STRING)
    public final String token;

    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String phoneNum;

    @ProtoField(tag = 3)
    public final DoublePoint startPoint;

    @ProtoField(tag = 4)
    public final DoublePoint endPoint;

    public RoutePlanReq(String token, String phoneNum, DoublePoint startPoint, DoublePoint endPoint) {
        this.token = token;
        this.phoneNum = phoneNum;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    private RoutePlanReq(Builder builder) {
        this(builder.token, builder.phoneNum, builder.startPoint, builder.endPoint);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<RoutePlanReq> {
        public String token;
        public String phoneNum;
        public DoublePoint startPoint;
        public DoublePoint endPoint;

        public Builder() {
        }

        /**
         * A null message leaves every field null, so the result is the same as the no-argument
         * constructor.
         */
        public Builder(RoutePlanReq message) {
            super(message);
            if (message == null) {
                return;
            }
            this.token = message.token;
            this.phoneNum = message.phoneNum;
            this.startPoint = message.startPoint;
            this.endPoint = message.endPoint;
        }

        public Builder token(String token) {
            this.token = token;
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

        public Builder endPoint(DoublePoint endPoint) {
            this.endPoint = endPoint;
            return this;
        }

        @Override
        public RoutePlanReq build() {
            // Each call makes a new message, so the builder can be changed afterwards without
            // affecting messages already built.
            return new RoutePlanReq(this);
        }
    }
}
