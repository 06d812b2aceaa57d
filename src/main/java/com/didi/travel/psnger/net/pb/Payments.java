/*
 * Describes one payment option as an immutable Wire protobuf message: an integer mode, a display
 * name, an icon URL, an action URL and two texts. A Builder gathers the six values, build hands
 * them through the private constructor into the public one, and equals and hashCode both cover all
 * six fields.
 */
package com.didi.travel.psnger.net.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.*;
import static com.squareup.wire.Message.Label.*;

/**
 * A way to pay the order. A protocol buffer message of the push channel (Wire).
 */
public final class Payments extends Message {

    /**
     * A null field means unset; these constants are the proto defaults a reader can use instead, 0
     * for the mode and "" for each text.
     */
    public static final Integer DEFAULT_PAYMENT_MODE = 0;
    public static final String DEFAULT_PAYMENT_NAME = "";
    public static final String DEFAULT_ICON_URL = "";
    public static final String DEFAULT_ACT_URL = "";
    public static final String DEFAULT_EXTRA_MSG = "";
    public static final String DEFAULT_WARN_MSG = "";

    /**
     * Fields are identified on the wire by tag, so tags 1 to 6 must stay as they are to keep
     * decoding compatible.
     */
    @ProtoField(tag = 1, type = INT32, label = OPTIONAL)
    public final Integer payment_mode;

    @ProtoField(tag = 2, type = STRING, label = OPTIONAL)
    public final String payment_name;

    @ProtoField(tag = 3, type = STRING, label = OPTIONAL)
    public final String icon_url;

    @ProtoField(tag = 4, type = STRING, label = OPTIONAL)
    public final String act_url;

    @ProtoField(tag = 5, type = STRING, label = OPTIONAL)
    public final String extra_msg;

    @ProtoField(tag = 6, type = STRING, label = OPTIONAL)
    public final String warn_msg;

    public Payments(Integer payment_mode, String payment_name, String icon_url, String act_url, String extra_msg, String warn_msg) {
        this.payment_mode = payment_mode;
        this.payment_name = payment_name;
        this.icon_url = icon_url;
        this.act_url = act_url;
        this.extra_msg = extra_msg;
        this.warn_msg = warn_msg;
    }

    /**
     * Reached only from build; setBuilder lets the Message base take over state the builder holds
     * beyond these fields.
     */
    private Payments(Builder builder) {
        this(builder.payment_mode, builder.payment_name, builder.icon_url, builder.act_url, builder.extra_msg, builder.warn_msg);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Payments)) {
            return false;
        }
        Payments o = (Payments) other;
        // Field-by-field comparison through the null-safe Wire helper; unknown fields take no
        // part.
        return equals(payment_mode, o.payment_mode)
                && equals(payment_name, o.payment_name)
                && equals(icon_url, o.icon_url)
                && equals(act_url, o.act_url)
                && equals(extra_msg, o.extra_msg)
                && equals(warn_msg, o.warn_msg);
    }

    @Override
    public int hashCode() {
        // A stored 0 means "not yet computed". With all six fields null, the result is 37 to the
        // 6th power, 2565726409, which wraps in int arithmetic to -1729240887.
        int result = hashCode;
        if (result == 0) {
            result = 1;
            result = result * 37 + (payment_mode != null ? payment_mode.hashCode() : 0);
            result = result * 37 + (payment_name != null ? payment_name.hashCode() : 0);
            result = result * 37 + (icon_url != null ? icon_url.hashCode() : 0);
            result = result * 37 + (act_url != null ? act_url.hashCode() : 0);
            result = result * 37 + (extra_msg != null ? extra_msg.hashCode() : 0);
            result = result * 37 + (warn_msg != null ? warn_msg.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<Payments> {

        public Integer payment_mode;
        public String payment_name;
        public String icon_url;
        public String act_url;
        public String extra_msg;
        public String warn_msg;

        public Builder() {
        }

        /**
         * Copies the six values from an existing message so a modified copy can be built; a null
         * message leaves every field null.
         */
        public Builder(Payments message) {
            super(message);
            if (message == null) {
                return;
            }
            this.payment_mode = message.payment_mode;
            this.payment_name = message.payment_name;
            this.icon_url = message.icon_url;
            this.act_url = message.act_url;
            this.extra_msg = message.extra_msg;
            this.warn_msg = message.warn_msg;
        }

        public Builder payment_mode(Integer payment_mode) {
            this.payment_mode = payment_mode;
            return this;
        }

        public Builder payment_name(String payment_name) {
            this.payment_name = payment_name;
            return this;
        }

        public Builder icon_url(String icon_url) {
            this.icon_url = icon_url;
            return this;
        }

        public Builder act_url(String act_url) {
            this.act_url = act_url;
            return this;
        }

        public Builder extra_msg(String extra_msg) {
            this.extra_msg = extra_msg;
            return this;
        }

        public Builder warn_msg(String warn_msg) {
            this.warn_msg = warn_msg;
            return this;
        }

        /**
         * No field is required, so building never fails and unset fields stay null.
         */
        @Override
        public Payments build() {
            return new Payments(this);
        }
    }
}
