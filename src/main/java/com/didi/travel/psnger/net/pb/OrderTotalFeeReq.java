/*
 * Describes the fee breakdown pushed for an ended trip in nineteen optional fields: thirteen
 * strings, two int32 values, two FeeInfoItem lists, a nested RefundInfoReq and a Payments list.
 * Values reach an instance either straight through the nineteen-argument constructor or through
 * Builder.build(). build() calls the private constructor, which forwards the builder's fields to
 * the public one and then registers the builder with the Message base. Only the three list fields
 * are wrapped by immutableCopyOf, copyOf and checkForNulls. refund_info is a single nested message
 * and is passed along like the scalars. equals and hashCode walk all nineteen fields in
 * declaration order, and hashCode caches its result in the inherited hashCode field.
 */
package com.didi.travel.psnger.net.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.*;
import static com.squareup.wire.Message.Label.*;

/**
 * The fee detail of the ended trip, pushed when the driver ends it. A protocol buffer message of the push channel (Wire).
 */
public final class OrderTotalFeeReq extends Message {

    /**
     * There are eighteen defaults for nineteen fields, because refund_info has none; the
     * constructors read none of them, so null arguments stay null.
     */
    public static final String DEFAULT_OID = "";
    public static final String DEFAULT_PAY_TITLE = "";
    public static final String DEFAULT_PAY_BUTTON_TITLE = "";
    public static final String DEFAULT_PAY_BUTTON_TITLE_LABEL = "";
    /**
     * penny_flag and pay_type are boxed, so their fields can be null and differ from this 0 until
     * a reader substitutes it.
     */
    public static final Integer DEFAULT_PENNY_FLAG = 0;
    public static final Integer DEFAULT_PAY_TYPE = 0;
    public static final String DEFAULT_EXT_MSG = "";
    public static final String DEFAULT_CARFEE_TITLE = "";
    public static final String DEFAULT_CARFEE_TOTAL = "";
    public static final String DEFAULT_FAVOUR_TITLE = "";
    public static final String DEFAULT_FAVOUR_TOTAL = "";
    public static final String DEFAULT_EXTRA_INFO = "";
    public static final String DEFAULT_FEE_OBJECTION_ENTRANCE = "";
    public static final String DEFAULT_FEE_OBJECTION_PAGE = "";
    public static final List<FeeInfoItem> DEFAULT_BASICFEEINFOLIST = Collections.emptyList();
    public static final List<FeeInfoItem> DEFAULT_FAVOURFEEINFOLIST = Collections.emptyList();
    public static final List<Payments> DEFAULT_PAYMENTS = Collections.emptyList();
    public static final String DEFAULT_WXAGENT_PAYINFO = "";

    /**
     * Tags 1 to 19 follow field order; a new field needs a fresh tag agreed with the sender, since
     * the tag, not the name, is what the encoded bytes carry.
     */
    @ProtoField(tag = 1, type = STRING, label = OPTIONAL)
    public final String oid;

    @ProtoField(tag = 2, type = STRING, label = OPTIONAL)
    public final String pay_title;

    @ProtoField(tag = 3, type = STRING, label = OPTIONAL)
    public final String pay_button_title;

    @ProtoField(tag = 4, type = STRING, label = OPTIONAL)
    public final String pay_button_title_label;

    /**
     * Carried as int32; the constructor and setter accept any Integer, negative values included,
     * without a range check.
     */
    @ProtoField(tag = 5, type = INT32, label = OPTIONAL)
    public final Integer penny_flag;

    @ProtoField(tag = 6, type = INT32, label = OPTIONAL)
    public final Integer pay_type;

    @ProtoField(tag = 7, type = STRING, label = OPTIONAL)
    public final String ext_msg;

    @ProtoField(tag = 8, type = STRING, label = OPTIONAL)
    public final String carfee_title;

    @ProtoField(tag = 9, type = STRING, label = OPTIONAL)
    public final String carfee_total;

    @ProtoField(tag = 10, type = STRING, label = OPTIONAL)
    public final String favour_title;

    @ProtoField(tag = 11, type = STRING, label = OPTIONAL)
    public final String favour_total;

    @ProtoField(tag = 12, type = STRING, label = OPTIONAL)
    public final String extra_info;

    @ProtoField(tag = 13, type = STRING, label = OPTIONAL)
    public final String fee_objection_entrance;

    @ProtoField(tag = 14, type = STRING, label = OPTIONAL)
    public final String fee_objection_page;

    /**
     * basicFeeInfoList and favourFeeInfoList share the FeeInfoItem type but use separate tags, 15
     * and 16, so passing them in the wrong order to the constructor still compiles and mixes up
     * the two lists.
     */
    @ProtoField(tag = 15, label = REPEATED, messageType = FeeInfoItem.class)
    public final List<FeeInfoItem> basicFeeInfoList;

    @ProtoField(tag = 16, label = REPEATED, messageType = FeeInfoItem.class)
    public final List<FeeInfoItem> favourFeeInfoList;

    /**
     * The only single nested message; its annotation names no type, and both the constructor and
     * Builder(message) assign it directly, with no copyOf or immutableCopyOf call.
     */
    @ProtoField(tag = 17, label = OPTIONAL)
    public final RefundInfoReq refund_info;

    /**
     * Repeated: each Payments entry in the payload becomes one list element.
     */
    @ProtoField(tag = 18, label = REPEATED, messageType = Payments.class)
    public final List<Payments> payments;

    @ProtoField(tag = 19, type = STRING, label = OPTIONAL)
    public final String wxagent_payinfo;

    /**
     * Nineteen positional parameters, many of the same type, so arguments can be swapped without a
     * compile error; the Builder sets each one by name instead.
     */
    public OrderTotalFeeReq(String oid, String pay_title, String pay_button_title, String pay_button_title_label, Integer penny_flag, Integer pay_type, String ext_msg, String carfee_title, String carfee_total, String favour_title, String favour_total, String extra_info, String fee_objection_entrance, String fee_objection_page, List<FeeInfoItem> basicFeeInfoList, List<FeeInfoItem> favourFeeInfoList, RefundInfoReq refund_info, List<Payments> payments, String wxagent_payinfo) {
        this.oid = oid;
        this.pay_title = pay_title;
        this.pay_button_title = pay_button_title;
        this.pay_button_title_label = pay_button_title_label;
        this.penny_flag = penny_flag;
        this.pay_type = pay_type;
        this.ext_msg = ext_msg;
        this.carfee_title = carfee_title;
        this.carfee_total = carfee_total;
        this.favour_title = favour_title;
        this.favour_total = favour_total;
        this.extra_info = extra_info;
        this.fee_objection_entrance = fee_objection_entrance;
        this.fee_objection_page = fee_objection_page;
        // The three lists go through immutableCopyOf, while refund_info, also an object, is stored
        // as the same reference.
        this.basicFeeInfoList = immutableCopyOf(basicFeeInfoList);
        this.favourFeeInfoList = immutableCopyOf(favourFeeInfoList);
        this.refund_info = refund_info;
        this.payments = immutableCopyOf(payments);
        this.wxagent_payinfo = wxagent_payinfo;
    }

    private OrderTotalFeeReq(Builder builder) {
        // Forwards the builder's fields in constructor order; a new field must also be added to
        // the constructor, equals, hashCode, the Builder fields and Builder(message), or it will
        // be dropped or ignored.
        this(builder.oid, builder.pay_title, builder.pay_button_title, builder.pay_button_title_label, builder.penny_flag, builder.pay_type, builder.ext_msg, builder.carfee_title, builder.carfee_total, builder.favour_title, builder.favour_total, builder.extra_info, builder.fee_objection_entrance, builder.fee_objection_page, builder.basicFeeInfoList, builder.favourFeeInfoList, builder.refund_info, builder.payments, builder.wxagent_payinfo);
        // Runs only after every field is set, since this(...) must be the first statement.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Final class, so only an exact OrderTotalFeeReq can pass this check.
        if (!(other instanceof OrderTotalFeeReq)) {
            return false;
        }
        OrderTotalFeeReq o = (OrderTotalFeeReq) other;
        // Nineteen comparisons in tag order; && stops at the first field that differs.
        return equals(oid, o.oid)
                && equals(pay_title, o.pay_title)
                && equals(pay_button_title, o.pay_button_title)
                && equals(pay_button_title_label, o.pay_button_title_label)
                && equals(penny_flag, o.penny_flag)
                && equals(pay_type, o.pay_type)
                && equals(ext_msg, o.ext_msg)
                && equals(carfee_title, o.carfee_title)
                && equals(carfee_total, o.carfee_total)
                && equals(favour_title, o.favour_title)
                && equals(favour_total, o.favour_total)
                && equals(extra_info, o.extra_info)
                && equals(fee_objection_entrance, o.fee_objection_entrance)
                && equals(fee_objection_page, o.fee_objection_page)
                && equals(basicFeeInfoList, o.basicFeeInfoList)
                && equals(favourFeeInfoList, o.favourFeeInfoList)
                && equals(refund_info, o.refund_info)
                && equals(payments, o.payments)
                && equals(wxagent_payinfo, o.wxagent_payinfo);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // 0 marks the cache as empty; every field is final, so once stored the value stays valid.
        if (result == 0) {
            result = 1;
            // Each of the nineteen steps is result*37 plus the field hash, with 0 for a null
            // string, Integer or refund_info. With only oid "a" set, step one gives 37+97 = 134,
            // and each later null step multiplies by 37 again, so the value passes the int range
            // at the sixth step and wraps.
            result = result * 37 + (oid != null ? oid.hashCode() : 0);
            result = result * 37 + (pay_title != null ? pay_title.hashCode() : 0);
            result = result * 37 + (pay_button_title != null ? pay_button_title.hashCode() : 0);
            result = result * 37 + (pay_button_title_label != null ? pay_button_title_label.hashCode() : 0);
            result = result * 37 + (penny_flag != null ? penny_flag.hashCode() : 0);
            result = result * 37 + (pay_type != null ? pay_type.hashCode() : 0);
            result = result * 37 + (ext_msg != null ? ext_msg.hashCode() : 0);
            result = result * 37 + (carfee_title != null ? carfee_title.hashCode() : 0);
            result = result * 37 + (carfee_total != null ? carfee_total.hashCode() : 0);
            result = result * 37 + (favour_title != null ? favour_title.hashCode() : 0);
            result = result * 37 + (favour_total != null ? favour_total.hashCode() : 0);
            result = result * 37 + (extra_info != null ? extra_info.hashCode() : 0);
            result = result * 37 + (fee_objection_entrance != null ? fee_objection_entrance.hashCode() : 0);
            result = result * 37 + (fee_objection_page != null ? fee_objection_page.hashCode() : 0);
            // Null lists add 1, matching an empty list's List hashCode of 1.
            result = result * 37 + (basicFeeInfoList != null ? basicFeeInfoList.hashCode() : 1);
            result = result * 37 + (favourFeeInfoList != null ? favourFeeInfoList.hashCode() : 1);
            // refund_info contributes whatever RefundInfoReq's own hashCode returns.
            result = result * 37 + (refund_info != null ? refund_info.hashCode() : 0);
            result = result * 37 + (payments != null ? payments.hashCode() : 1);
            result = result * 37 + (wxagent_payinfo != null ? wxagent_payinfo.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * Public, mutable fields mirror the message one for one; assigning them directly skips the
     * checkForNulls call that the list setters make.
     */
    public static final class Builder extends Message.Builder<OrderTotalFeeReq> {

        public String oid;
        public String pay_title;
        public String pay_button_title;
        public String pay_button_title_label;
        public Integer penny_flag;
        public Integer pay_type;
        public String ext_msg;
        public String carfee_title;
        public String carfee_total;
        public String favour_title;
        public String favour_total;
        public String extra_info;
        public String fee_objection_entrance;
        public String fee_objection_page;
        public List<FeeInfoItem> basicFeeInfoList;
        public List<FeeInfoItem> favourFeeInfoList;
        public RefundInfoReq refund_info;
        public List<Payments> payments;
        public String wxagent_payinfo;

        public Builder() {
        }

        /**
         * A null message returns right after super(message), leaving a blank builder.
         */
        public Builder(OrderTotalFeeReq message) {
            super(message);
            if (message == null) {
                return;
            }
            this.oid = message.oid;
            this.pay_title = message.pay_title;
            this.pay_button_title = message.pay_button_title;
            this.pay_button_title_label = message.pay_button_title_label;
            this.penny_flag = message.penny_flag;
            this.pay_type = message.pay_type;
            this.ext_msg = message.ext_msg;
            this.carfee_title = message.carfee_title;
            this.carfee_total = message.carfee_total;
            this.favour_title = message.favour_title;
            this.favour_total = message.favour_total;
            this.extra_info = message.extra_info;
            this.fee_objection_entrance = message.fee_objection_entrance;
            this.fee_objection_page = message.fee_objection_page;
            // The three lists are taken through copyOf, while refund_info two lines down shares
            // its reference with the source message.
            this.basicFeeInfoList = copyOf(message.basicFeeInfoList);
            this.favourFeeInfoList = copyOf(message.favourFeeInfoList);
            this.refund_info = message.refund_info;
            this.payments = copyOf(message.payments);
            this.wxagent_payinfo = message.wxagent_payinfo;
        }

        /**
         * String and Integer setters store their argument unchanged, null included, and return
         * this for chaining.
         */
        public Builder oid(String oid) {
            this.oid = oid;
            return this;
        }

        public Builder pay_title(String pay_title) {
            this.pay_title = pay_title;
            return this;
        }

        public Builder pay_button_title(String pay_button_title) {
            this.pay_button_title = pay_button_title;
            return this;
        }

        public Builder pay_button_title_label(String pay_button_title_label) {
            this.pay_button_title_label = pay_button_title_label;
            return this;
        }

        public Builder penny_flag(Integer penny_flag) {
            this.penny_flag = penny_flag;
            return this;
        }

        public Builder pay_type(Integer pay_type) {
            this.pay_type = pay_type;
            return this;
        }

        public Builder ext_msg(String ext_msg) {
            this.ext_msg = ext_msg;
            return this;
        }

        public Builder carfee_title(String carfee_title) {
            this.carfee_title = carfee_title;
            return this;
        }

        public Builder carfee_total(String carfee_total) {
            this.carfee_total = carfee_total;
            return this;
        }

        public Builder favour_title(String favour_title) {
            this.favour_title = favour_title;
            return this;
        }

        public Builder favour_total(String favour_total) {
            this.favour_total = favour_total;
            return this;
        }

        public Builder extra_info(String extra_info) {
            this.extra_info = extra_info;
            return this;
        }

        public Builder fee_objection_entrance(String fee_objection_entrance) {
            this.fee_objection_entrance = fee_objection_entrance;
            return this;
        }

        public Builder fee_objection_page(String fee_objection_page) {
            this.fee_objection_page = fee_objection_page;
            return this;
        }

        public Builder basicFeeInfoList(List<FeeInfoItem> basicFeeInfoList) {
            // The list setters run their argument through checkForNulls before storing it.
            this.basicFeeInfoList = checkForNulls(basicFeeInfoList);
            return this;
        }

        public Builder favourFeeInfoList(List<FeeInfoItem> favourFeeInfoList) {
            this.favourFeeInfoList = checkForNulls(favourFeeInfoList);
            return this;
        }

        /**
         * Single nested message, so unlike the list setters this one stores its argument without
         * checkForNulls.
         */
        public Builder refund_info(RefundInfoReq refund_info) {
            this.refund_info = refund_info;
            return this;
        }

        public Builder payments(List<Payments> payments) {
            this.payments = checkForNulls(payments);
            return this;
        }

        public Builder wxagent_payinfo(String wxagent_payinfo) {
            this.wxagent_payinfo = wxagent_payinfo;
            return this;
        }

        @Override
        public OrderTotalFeeReq build() {
            // Each call creates a separate message from the current builder values; fields left
            // unset arrive as null.
            return new OrderTotalFeeReq(this);
        }
    }
}
