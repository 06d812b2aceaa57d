/*
 * Carries the outcome pushed for a paid order: an order id string, an int32 trade_status and five
 * more optional strings. The Builder collects values, and build() passes them through the
 * seven-argument constructor before registering the builder with the Message base. equals and
 * hashCode both walk all seven fields in the same order. hashCode stores its result in the
 * inherited hashCode field, so later calls skip the arithmetic. No field here is a collection, so
 * every value is taken over as-is, both in the constructor and in Builder(message), with no
 * copyOf, immutableCopyOf or checkForNulls step.
 */
package com.didi.travel.psnger.net.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.*;
import static com.squareup.wire.Message.Label.*;

/**
 * The result of paying the order, pushed when the payment ends. A protocol buffer message of the push channel (Wire).
 */
public final class OrderPaySuccReq extends Message {

    /**
     * Nothing in this class reads these defaults; a null constructor argument stays null in its
     * field, and the empty string or 0 is what a reader would substitute.
     */
    public static final String DEFAULT_OID = "";
    public static final Integer DEFAULT_TRADE_STATUS = 0;
    public static final String DEFAULT_PAY_ORDER_TITLE = "";
    public static final String DEFAULT_PAY_ORDER_SUBTITLE = "";
    public static final String DEFAULT_PAY_INFO = "";
    public static final String DEFAULT_ACTUAL_PAY_MONEY = "";
    public static final String DEFAULT_SHARE_COUPON = "";

    /**
     * Tags 1 to 7 are what the encoded message uses to tell fields apart, so renumbering any of
     * them breaks decoding against the peer's schema even if the Java name stays.
     */
    @ProtoField(tag = 1, type = STRING, label = OPTIONAL)
    public final String oid;

    /**
     * Boxed Integer carried as int32, so the field can hold null as well as a number, unlike
     * DEFAULT_TRADE_STATUS.
     */
    @ProtoField(tag = 2, type = INT32, label = OPTIONAL)
    public final Integer trade_status;

    @ProtoField(tag = 3, type = STRING, label = OPTIONAL)
    public final String pay_order_title;

    @ProtoField(tag = 4, type = STRING, label = OPTIONAL)
    public final String pay_order_subtitle;

    @ProtoField(tag = 5, type = STRING, label = OPTIONAL)
    public final String pay_info;

    @ProtoField(tag = 6, type = STRING, label = OPTIONAL)
    public final String actual_pay_money;

    @ProtoField(tag = 7, type = STRING, label = OPTIONAL)
    public final String share_coupon;

    /**
     * Public, so callers can make an instance without a Builder; it stores each argument
     * unchanged, with no null or range checks.
     */
    public OrderPaySuccReq(String oid, Integer trade_status, String pay_order_title, String pay_order_subtitle, String pay_info, String actual_pay_money, String share_coupon) {
        this.oid = oid;
        this.trade_status = trade_status;
        this.pay_order_title = pay_order_title;
        this.pay_order_subtitle = pay_order_subtitle;
        this.pay_info = pay_info;
        this.actual_pay_money = actual_pay_money;
        this.share_coupon = share_coupon;
    }

    private OrderPaySuccReq(Builder builder) {
        this(builder.oid, builder.trade_status, builder.pay_order_title, builder.pay_order_subtitle, builder.pay_info, builder.actual_pay_money, builder.share_coupon);
        // Called only after every field has been assigned by the chained constructor.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Because the class is final, instanceof accepts only exact OrderPaySuccReq instances.
        if (!(other instanceof OrderPaySuccReq)) {
            return false;
        }
        OrderPaySuccReq o = (OrderPaySuccReq) other;
        // Fields are compared in the same order hashCode uses, and && stops at the first field
        // that differs.
        return equals(oid, o.oid)
                && equals(trade_status, o.trade_status)
                && equals(pay_order_title, o.pay_order_title)
                && equals(pay_order_subtitle, o.pay_order_subtitle)
                && equals(pay_info, o.pay_info)
                && equals(actual_pay_money, o.actual_pay_money)
                && equals(share_coupon, o.share_coupon);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // A stored 0 means nothing is cached; every field is final, so a cached number never goes
        // stale.
        if (result == 0) {
            result = 1;
            // Each step multiplies by 37 and adds the field's hash, or 0 for null; with oid "a"
            // (hash 97) and trade_status 2, the first two steps give 1*37+97 = 134 and 134*37+2 =
            // 4960, and later steps may overflow and wrap, which hashing tolerates.
            result = result * 37 + (oid != null ? oid.hashCode() : 0);
            result = result * 37 + (trade_status != null ? trade_status.hashCode() : 0);
            result = result * 37 + (pay_order_title != null ? pay_order_title.hashCode() : 0);
            result = result * 37 + (pay_order_subtitle != null ? pay_order_subtitle.hashCode() : 0);
            result = result * 37 + (pay_info != null ? pay_info.hashCode() : 0);
            result = result * 37 + (actual_pay_money != null ? actual_pay_money.hashCode() : 0);
            result = result * 37 + (share_coupon != null ? share_coupon.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<OrderPaySuccReq> {

        public String oid;
        public Integer trade_status;
        public String pay_order_title;
        public String pay_order_subtitle;
        public String pay_info;
        public String actual_pay_money;
        public String share_coupon;

        public Builder() {
        }

        /**
         * super(message) must run first; a null message then returns early and leaves all fields
         * null.
         */
        public Builder(OrderPaySuccReq message) {
            super(message);
            if (message == null) {
                return;
            }
            this.oid = message.oid;
            this.trade_status = message.trade_status;
            this.pay_order_title = message.pay_order_title;
            this.pay_order_subtitle = message.pay_order_subtitle;
            this.pay_info = message.pay_info;
            this.actual_pay_money = message.actual_pay_money;
            this.share_coupon = message.share_coupon;
        }

        /**
         * Setters return the builder itself so calls chain, for example new
         * Builder().oid(x).trade_status(1).build(); each accepts null.
         */
        public Builder oid(String oid) {
            this.oid = oid;
            return this;
        }

        public Builder trade_status(Integer trade_status) {
            this.trade_status = trade_status;
            return this;
        }

        public Builder pay_order_title(String pay_order_title) {
            this.pay_order_title = pay_order_title;
            return this;
        }

        public Builder pay_order_subtitle(String pay_order_subtitle) {
            this.pay_order_subtitle = pay_order_subtitle;
            return this;
        }

        public Builder pay_info(String pay_info) {
            this.pay_info = pay_info;
            return this;
        }

        public Builder actual_pay_money(String actual_pay_money) {
            this.actual_pay_money = actual_pay_money;
            return this;
        }

        public Builder share_coupon(String share_coupon) {
            this.share_coupon = share_coupon;
            return this;
        }

        @Override
        public OrderPaySuccReq build() {
            // Each call creates a separate message from the builder's current values, so the
            // builder can be changed and built again.
            return new OrderPaySuccReq(this);
        }
    }
}
