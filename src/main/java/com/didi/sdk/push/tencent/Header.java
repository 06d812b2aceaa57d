/*
 * Wire protobuf message for one request of the push connection: city_id (tag 1) and flow_tag (tag
 * 2). Both fields are optional, so build() checks nothing and either field may be null.
 */
package com.didi.sdk.push.tencent;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * The header the app adds to each request of the push connection: the city the user is in and
 * the flow tag of the channel. Fields it does not name are kept as they came.
 */
public final class Header extends Message {
    private static final long serialVersionUID = 0L;

    /**
     * Values a reader can fall back on when a field is null; neither the constructor nor the
     * builder applies them.
     */
    public static final Long DEFAULT_CITY_ID = 0L;
    public static final Integer DEFAULT_FLOW_TAG = 0;

    @ProtoField(tag = 1, type = Datatype.INT64)
    public final Long city_id;

    @ProtoField(tag = 2, type = Datatype.INT32)
    public final Integer flow_tag;

    public Header(Long city_id, Integer flow_tag) {
        this.city_id = city_id;
        this.flow_tag = flow_tag;
    }

    private Header(Builder builder) {
        this(builder.city_id, builder.flow_tag);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Header)) {
            return false;
        }
        Header o = (Header) other;
        return equals(city_id, o.city_id) && equals(flow_tag, o.flow_tag);
    }

    @Override
    public int hashCode() {
        // The hash is cached: city 1 and flow tag 2 give Long(1).hashCode() = 1, then 1*37+2 = 39,
        // stored for later calls; a result of 0 is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = city_id != null ? city_id.hashCode() : 0;
            result = result * 37 + (flow_tag != null ? flow_tag.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<Header> {
        public Long city_id;
        public Integer flow_tag;

        public Builder() {
        }

        /**
         * A null message leaves both fields null and gives an empty builder.
         */
        public Builder(Header message) {
            super(message);
            if (message == null) {
                return;
            }
            city_id = message.city_id;
            flow_tag = message.flow_tag;
        }

        public Builder city_id(Long cityId) {
            this.city_id = cityId;
            return this;
        }

        public Builder flow_tag(Integer flowTag) {
            this.flow_tag = flowTag;
            return this;
        }

        @Override
        public Header build() {
            // No field is required, so there is no checkRequiredFields call; a builder with
            // nothing set yields a header with both fields null.
            return new Header(this);
        }
    }
}
