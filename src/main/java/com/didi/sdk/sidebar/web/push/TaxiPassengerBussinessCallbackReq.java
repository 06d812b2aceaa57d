/*
 * Wire protobuf message with one required string field, redirect_url, at tag 1. The field is
 * final; the nested Builder collects it and build creates the message. Equality and hashing depend
 * only on redirect_url.
 */
package com.didi.sdk.sidebar.web.push;

import com.didi.hotpatch.Hack;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public class TaxiPassengerBussinessCallbackReq extends Message {
    public static final String DEFAULT_REDIRECT_URL = "";
    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.STRING)
    public final String redirect_url;

    /**
     * Mutable builder. The copy constructor starts from an existing message's redirect_url, or
     * leaves it null when given null.
     */
    public static final class Builder extends com.squareup.wire.Message.Builder<TaxiPassengerBussinessCallbackReq> {
        public String redirect_url;

        public Builder() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public Builder(TaxiPassengerBussinessCallbackReq message) {
            super(message);
            if (message != null) {
                this.redirect_url = message.redirect_url;
            }
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public Builder redirect_url(String redirect_url) {
            this.redirect_url = redirect_url;
            return this;
        }

        @Override
        public TaxiPassengerBussinessCallbackReq build() {
            // Wire's required-field check makes the build fail while redirect_url is still null.
            checkRequiredFields();
            return new TaxiPassengerBussinessCallbackReq(this);
        }
    }

    public TaxiPassengerBussinessCallbackReq(String redirect_url) {
        this.redirect_url = redirect_url;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    private TaxiPassengerBussinessCallbackReq(Builder builder) {
        this(builder.redirect_url);
        setBuilder(builder);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof TaxiPassengerBussinessCallbackReq) {
            // Uses the base class's null-aware comparison, so two messages that both have a null
            // redirect_url are equal.
            return equals(this.redirect_url, ((TaxiPassengerBussinessCallbackReq) other).redirect_url);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, where 0 means not yet computed. A
        // null URL, or one whose hash is 0, is therefore recomputed on each call but gives the
        // same result.
        int hashCode = this.hashCode;
        if (hashCode == 0) {
            hashCode = this.redirect_url != null ? this.redirect_url.hashCode() : 0;
            this.hashCode = hashCode;
        }
        return hashCode;
    }
}
