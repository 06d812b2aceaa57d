/*
 * Immutable Wire protobuf message that carries a connection endpoint: raw IP bytes (tag 1), an
 * int32 port (tag 2) and a zone string (tag 3). Callers fill a Builder and call build(), which
 * goes through the private constructor. Equality and the cached hash both cover all three fields.
 */
package com.didi.sdk.push.tencent;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class UserConnInfo extends Message {

    /**
     * These defaults are declared for the three fields, but neither constructor applies them, so
     * any field left unset stays null.
     */
    public static final ByteString DEFAULT_IP = ByteString.EMPTY;

    public static final Integer DEFAULT_PORT = Integer.valueOf(0);

    public static final String DEFAULT_ZONE = "";

    /**
     * tag: 1
     */
    @ProtoField(tag = 1, type = Datatype.BYTES)
    public final ByteString ip;

    /**
     * tag: 2
     */
    @ProtoField(tag = 2, type = Datatype.INT32)
    public final Integer port;

    /**
     * tag: 3
     */
    @ProtoField(tag = 3, type = Datatype.STRING)
    public final String zone;


    public UserConnInfo(ByteString ip, Integer port, String zone) {
        this.ip = ip;
        this.port = port;
        this.zone = zone;
    }


    private UserConnInfo(Builder builder) {
        this(builder.ip, builder.port, builder.zone);
        // Passes the builder to the Wire base class, so the state that class keeps on the builder
        // carries over to the message.
        this.setBuilder(builder);
    }


    @Override public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof UserConnInfo)) {
            return false;
        } else {
            UserConnInfo info = (UserConnInfo)other;
            boolean same = this.equals(this.ip, info.ip) && this.equals(this.port, info.port) && this
                .equals(this.zone, info.zone);
            return same;
        }
    }


    @Override public int hashCode() {
        int fieldHash = 0;
        // The hash is cached in the inherited hashCode field, where 0 means not yet computed. A
        // message whose hash really is 0, such as one with all fields null, therefore recomputes
        // it on every call.
        int result = this.hashCode;
        if (result == 0) {
            int ipHash = 0;
            // Combines as (ip*37 + port)*37 + zone, with null counting as 0. For ip null, port 5
            // and zone null this gives (0*37+5)*37+0 = 185.
            result = ((ipHash = this.ip != null ? this.ip.hashCode() : 0) * 37
                + (fieldHash = this.port != null ? this.port.hashCode() : 0)) * 37
                + (fieldHash = this.zone != null ? this.zone.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<UserConnInfo> {
        public ByteString ip;
        public Integer port;
        public String zone;


        public Builder() {
        }


        public Builder(UserConnInfo message) {
            super(message);
            // A null message gives an empty builder whose fields all stay null.
            if (message == null) {
                ;
            } else {
                this.ip = message.ip;
                this.port = message.port;
                this.zone = message.zone;
            }
        }


        public Builder ip(ByteString ip) {
            this.ip = ip;
            return this;
        }


        public Builder port(Integer port) {
            this.port = port;
            return this;
        }


        public Builder zone(String zone) {
            this.zone = zone;
            return this;
        }


        @Override
        public UserConnInfo build() {
            return new UserConnInfo(this);
        }
    }
}
