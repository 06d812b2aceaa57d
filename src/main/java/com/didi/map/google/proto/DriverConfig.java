/*
 * Wire protobuf message nested as tag 20 of DriverOrderRouteReq, carrying an auto-start flag and a
 * default engine name. It is built either directly or through Builder, whose build goes through
 * the private constructor so setBuilder also runs.
 */
package com.didi.map.google.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 司机端导航配置
 */
public final class DriverConfig extends Message {

    /**
     * Values that a reader uses for absent fields, false and the empty string; nothing here
     * applies them.
     */
    public static final Boolean DEFAULT_AUTOSTARTNAVI = false;
    public static final String DEFAULT_DEFAULTNAVIENGINE = "";

    /** 是否自动开始导航 */
    @ProtoField(tag = 1, type = Datatype.BOOL)
    public final Boolean autoStartNavi;

    /** 默认导航引擎 */
    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String defaultNaviEngine;

    /**
     * Either argument may be null, which leaves that field out of the encoded message.
     */
    public DriverConfig(Boolean autoStartNavi, String defaultNaviEngine) {
        this.autoStartNavi = autoStartNavi;
        this.defaultNaviEngine = defaultNaviEngine;
    }

    /**
     * setBuilder comes after the assignments so the builder's unknown fields carry over.
     */
    private DriverConfig(Builder builder) {
        this(builder.autoStartNavi, builder.defaultNaviEngine);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<DriverConfig> {
        public Boolean autoStartNavi;
        public String defaultNaviEngine;

        public Builder() {
        }

        /**
         * Copies both fields from message so one can be changed and rebuilt; a null message leaves
         * the builder empty.
         */
        public Builder(DriverConfig message) {
            super(message);
            if (message == null) {
                return;
            }
            this.autoStartNavi = message.autoStartNavi;
            this.defaultNaviEngine = message.defaultNaviEngine;
        }

        public Builder autoStartNavi(Boolean autoStartNavi) {
            this.autoStartNavi = autoStartNavi;
            return this;
        }

        /**
         * Free-form string; nothing here checks it against DriverNavType names.
         */
        public Builder defaultNaviEngine(String defaultNaviEngine) {
            this.defaultNaviEngine = defaultNaviEngine;
            return this;
        }

        @Override
        public DriverConfig build() {
            return new DriverConfig(this);
        }
    }
}
