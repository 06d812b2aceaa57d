/*
 * Builds the passenger's total-fee and payment detail, either from a JSON object through parse or
 * from a Wire-encoded protobuf push through parseByte. Both paths fill the same public fields:
 * titles and flags, the basic and discount fee item lists, refund info, the payment list with its
 * pipe-joined mode string, and the fee objection model built from entry, page and extra info.
 * parse writes into the receiving instance, while parseByte builds and returns a new instance, or
 * null when decoding fails. parseExtraInfo pulls finish time and car type out of the extra info
 * JSON string and is used by both paths.
 */
package com.didi.travel.psnger.model.response;

import android.support.annotation.Nullable;

import com.didi.hotpatch.Hack;
import com.didi.sdk.util.TextUtil;
import com.didi.travel.psnger.net.base.BaseObject;
import com.didi.travel.psnger.net.pb.FeeInfoItem;
import com.didi.travel.psnger.net.pb.OrderTotalFeeReq;
import com.didi.travel.psnger.net.pb.Payments;
import com.didi.travel.psnger.net.pb.RefundInfoReq;
import com.didi.travel.psnger.net.push.PushParse;
import com.didi.travel.psnger.utils.LogUtil;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 支付详情返回
 */
public class NextTotalFeeDetail extends BaseObject implements PushParse<NextTotalFeeDetail> {


    private static final long serialVersionUID = -3302174325230955965L;

    /**
     * 账单主title，如:打车费用
     */
    public String payTitle;
    /**
     * 支付button大标题
     */
    public String payButtonTitle;
    /**
     * 支付button title label
     */
    public String payButtonTitleLabel;
    /**
     * Read from penny_flag and pay_type; the protobuf path falls back to the OrderTotalFeeReq
     * defaults when the field is absent.
     */
    public int pennyFlag;
    public int payType;


    /**
     * Order id, taken from the JSON key id or from the protobuf oid field.
     */
    public String oid;

    public String extraMsg = "";
    /**
     * Must start as an empty string: both parse paths append a pipe plus each payment mode to it
     * and then strip the first pipe, so a null start would put the text null in front.
     */
    public String carPaymentStr = "";
    /**
     * Payment mode of the last discount item whose fee type is 1011; when not empty it is appended
     * as the final entry of carPaymentStr.
     */
    public String carCompanyPayment = "";
    public String basicFeeTitle = "";
    public String basicFeeValue = "";
    public String favourFeeTitle = "";
    public String favourFeeValue = "";

    /**
     * If several discount items have fee type 1005, the last one wins.
     */
    public NextRealtimeFeeItem selectedVoucherInfo;//已选红包券信息
    /**
     * Created empty in the constructor and only appended to, so callers can iterate it without a
     * null check.
     */
    public List<NextRealtimeFeeItem> basicFeeItemInfos;
    public List<NextRealtimeFeeItem> favourFeeItemInfos;

    /**
     * Raw extra info string from the protobuf path; the JSON path keeps the same text in
     * chargeDissentExtMsg instead.
     */
    public String extra_info = "";
    /**
     * Filled by parseExtraInfo from the finish_time and car_type keys of the extra info JSON; they
     * stay null when that string is empty or not valid JSON.
     */
    public String finishTime;
    public String carType;


    /**
     * 退款信息
     */
    public NextRefund carRefund;

    /**
     * 退款提示
     */
    public String refundTip;

    /**
     * 支付方式
     */
    public List<NextFeeDetailPayment> carPayments;

    /**
     * 密支付相关
     */
    public NextNoSecretPay mCarNoSecretPay;

    /**
     * 费用异议模型，含异议入口
     */
    public NextChargeDissentModel mChargeModel;
    public String chargeDissentEnter = "";/** 费用异议入口 */
    public String chargeDissentInfos = "";/** 费用异议信息  */
    public String chargeDissentExtMsg = "";/** 扩展信息，部分为空   */

    public NextTotalFeeDetail() {
        // hotpatch 占位引用，永不执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }

        // The fee lists are made here rather than in parse so both parse and parseByte can add to
        // them directly; carPayments, by contrast, is only created during parsing.
        basicFeeItemInfos = new ArrayList<NextRealtimeFeeItem>();
        favourFeeItemInfos = new ArrayList<NextRealtimeFeeItem>();
    }

    @Override
    public void parse(JSONObject data) {
        super.parse(data);

        oid = data.optString("id");
        payTitle = data.optString("pay_title");
        payButtonTitle = data.optString("pay_button_title");
        payButtonTitleLabel = data.optString("pay_button_title_label");
        pennyFlag = data.optInt("penny_flag");
        payType = data.optInt("pay_type");

        extraMsg = data.optString("ext_msg");
        //退款信息
        if (data.has("refund_info") && data.optJSONObject("refund_info") != null) {
            carRefund = new NextRefund();
            carRefund.parse(data.optJSONObject("refund_info"));
        }

        // has() is checked so a missing refund_tip leaves refundTip null instead of the empty
        // string optString would return.
        if (data.has("refund_tip")) {
            refundTip = data.optString("refund_tip");
        }

        JSONArray jsBasicInfoList = data.optJSONArray("basic_fee_info_list");

        //设置列表
        if (jsBasicInfoList != null && jsBasicInfoList.length() > 0) {
            int size = jsBasicInfoList.length();
            for (int i = 0; i < size; i++) {
                NextRealtimeFeeItem realtimeFeeItem = new NextRealtimeFeeItem();

                // A basic item is added even if reading it throws, so the list gets one item per
                // array entry, possibly only partly filled.
                try {
                    realtimeFeeItem.parse(jsBasicInfoList.getJSONObject(i));
                    realtimeFeeItem.parseExtraInfo();
                } catch (JSONException e) {
                }
                basicFeeItemInfos.add(realtimeFeeItem);
            }
        }

        JSONArray jsFavourInfoList = data.optJSONArray("favour_fee_info_list");
        //设置列表
        if (jsFavourInfoList != null && jsFavourInfoList.length() > 0) {
            int size = jsFavourInfoList.length();
            for (int i = 0; i < size; i++) {
                NextRealtimeFeeItem realtimeFeeItem = new NextRealtimeFeeItem();

                // Unlike basic items, a discount item is added only when it parsed without a
                // JSONException. Type 1005 stores it as selectedVoucherInfo and type 1011 copies
                // its paymentMode into carCompanyPayment; with repeats, the last one wins.
                try {
                    realtimeFeeItem.parse(jsFavourInfoList.getJSONObject(i));

                    realtimeFeeItem.parseExtraInfo();
                    if (1005 == realtimeFeeItem.feeType) {
                        selectedVoucherInfo = realtimeFeeItem;
                    }
                    if (1011 == realtimeFeeItem.feeType) {
                        carCompanyPayment = realtimeFeeItem.paymentMode;
                    }
                    favourFeeItemInfos.add(realtimeFeeItem);
                } catch (JSONException e) {
                }

            }
        }

        basicFeeTitle = data.optString("carfee_title");
        basicFeeValue = data.optString("carfee_total");

        favourFeeTitle = data.optString("favour_title");
        favourFeeValue = data.optString("favour_total");

        //设置列表
        JSONArray jsPayments = data.optJSONArray("payments");
        // A new carPayments list is made only for a non-empty array, so without payments it keeps
        // its prior value and carPaymentStr is left untouched.
        if (jsPayments != null && jsPayments.length() > 0) {
            carPayments = new ArrayList<NextFeeDetailPayment>();
            int size = jsPayments.length();
            for (int i = 0; i < size; i++) {
                NextFeeDetailPayment nextFeeDetailPayment = new NextFeeDetailPayment();

                // Mode 11002 is dropped from both the list and the mode string. If reading an
                // entry throws, that check is skipped and the entry is still added with whatever
                // paymentMode it holds.
                try {
                    nextFeeDetailPayment.parse(jsPayments.getJSONObject(i));
                    nextFeeDetailPayment.parseWarnMsg();
                    if (11002 == nextFeeDetailPayment.paymentMode) {
                        continue;
                    }
                } catch (JSONException e) {
                }
                carPaymentStr = carPaymentStr + "|" + nextFeeDetailPayment.paymentMode;
                carPayments.add(nextFeeDetailPayment);


            }

            // Example: kept modes 21 and 2 with company payment 3 build |21|2|3, and removing the
            // first pipe gives 21|2|3.
            if (!TextUtil.isEmpty(carCompanyPayment)) {
                carPaymentStr = carPaymentStr + "|" + carCompanyPayment;
            }
            carPaymentStr = carPaymentStr.replaceFirst("\\|", "");
        }

        if (data.optString("fee_objection_entrance") != null) {/** 费用异议入口 */
            chargeDissentEnter = data.optString("fee_objection_entrance");
        }

        if (data.optString("fee_objection_page") != null) {/** 费用异议信息  */
            chargeDissentInfos = data.optString("fee_objection_page");
        }

        // The extra info string serves both as the charge dissent extra message and as the source
        // of finishTime and carType.
        if (data.optString("extra_info") != null) {/** 扩展信息，部分为空   */
            chargeDissentExtMsg = data.optString("extra_info");
            parseExtraInfo(chargeDissentExtMsg);
        }

        // The charge dissent model is built only when the entry or page text is non-empty;
        // otherwise mChargeModel keeps its prior value.
        if (!TextUtil.isEmpty(chargeDissentEnter) || !TextUtil.isEmpty(chargeDissentInfos)) {
            mChargeModel = new NextChargeDissentModel(chargeDissentEnter, chargeDissentInfos, chargeDissentExtMsg);
        }


    }

    /**
     * An empty input does nothing, and a string that fails to parse as JSON is swallowed, leaving
     * both fields unchanged; missing keys set them to empty strings.
     */
    public void parseExtraInfo(String extraInfo) {
        //finish_time
        //car_type
        if (!TextUtil.isEmpty(extraInfo)) {
            try {
                JSONObject js = new JSONObject(extraInfo);
                finishTime = js.optString("finish_time");
                carType = js.optString("car_type");
            } catch (Exception e) {

            }
        }
    }


    /**
     * Decodes an OrderTotalFeeReq with Wire and copies it field by field into a new instance,
     * using Wire.get to replace absent fields with empty strings or the message defaults. Returns
     * null when decoding throws an IOException.
     */
    @Override
    @Nullable
    public NextTotalFeeDetail parseByte(byte[] bytes) {
        NextTotalFeeDetail nextTotalFeeReply = null;
        OrderTotalFeeReq orderTotalFeeReq = null;
        Wire wire = new Wire();
        try {
            orderTotalFeeReq = wire.parseFrom(bytes, OrderTotalFeeReq.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (orderTotalFeeReq != null) {
            nextTotalFeeReply = new NextTotalFeeDetail();
            nextTotalFeeReply.oid = Wire.get(orderTotalFeeReq.oid, "");
            nextTotalFeeReply.payTitle = Wire.get(orderTotalFeeReq.pay_title, "");
            nextTotalFeeReply.payButtonTitle = Wire.get(orderTotalFeeReq.pay_button_title, "");
            nextTotalFeeReply.payButtonTitleLabel = Wire.get(orderTotalFeeReq.pay_button_title_label, "");
            nextTotalFeeReply.pennyFlag = Wire.get(orderTotalFeeReq.penny_flag, OrderTotalFeeReq.DEFAULT_PENNY_FLAG);
            nextTotalFeeReply.payType = Wire.get(orderTotalFeeReq.pay_type, OrderTotalFeeReq.DEFAULT_PAY_TYPE);

            nextTotalFeeReply.extraMsg = Wire.get(orderTotalFeeReq.ext_msg, "");


            nextTotalFeeReply.basicFeeTitle = Wire.get(orderTotalFeeReq.carfee_title, "");
            nextTotalFeeReply.basicFeeValue = Wire.get(orderTotalFeeReq.carfee_total, "");

            nextTotalFeeReply.favourFeeTitle = Wire.get(orderTotalFeeReq.favour_title, "");
            nextTotalFeeReply.favourFeeValue = Wire.get(orderTotalFeeReq.favour_total, "");
            nextTotalFeeReply.extra_info = Wire.get(orderTotalFeeReq.extra_info, "");

            // parseExtraInfo writes into this receiver, not the new reply, so the next two lines
            // copy finishTime and carType across; the receiver's own two fields change as well.
            parseExtraInfo(nextTotalFeeReply.extra_info);

            nextTotalFeeReply.finishTime = finishTime;
            nextTotalFeeReply.carType = carType;

            //费用异议入口 //费用异议信息 //透传数据
            nextTotalFeeReply.chargeDissentEnter = Wire.get(orderTotalFeeReq.fee_objection_entrance, "");
            nextTotalFeeReply.chargeDissentInfos = Wire.get(orderTotalFeeReq.fee_objection_page, "");
            nextTotalFeeReply.chargeDissentExtMsg = nextTotalFeeReply.extra_info;
            // Unlike parse, this path always builds the charge dissent model, even when entry and
            // page are both empty.
            nextTotalFeeReply.mChargeModel = new NextChargeDissentModel(nextTotalFeeReply.chargeDissentEnter, nextTotalFeeReply.chargeDissentInfos, nextTotalFeeReply.chargeDissentExtMsg);
            LogUtil.d("fee_detail", "push charge >> chargeDissentInfos :: " + nextTotalFeeReply.chargeDissentInfos + "\n extMsg :: " + nextTotalFeeReply.chargeDissentExtMsg + "\n enter :: " + nextTotalFeeReply.chargeDissentEnter);

            //仪表盘基本费用
            for (FeeInfoItem feeInfoItem : orderTotalFeeReq.basicFeeInfoList) {
                NextRealtimeFeeItem feeItem = new NextRealtimeFeeItem();

                feeItem.feeId = Wire.get(feeInfoItem.fee_id, "");
                feeItem.feeType = Wire.get(feeInfoItem.fee_type, FeeInfoItem.DEFAULT_FEE_TYPE);
                feeItem.feeLabel = Wire.get(feeInfoItem.fee_label, "");
                feeItem.feeValue = Wire.get(feeInfoItem.fee_value, "");
                feeItem.feeCust = Wire.get(feeInfoItem.fee_cust, FeeInfoItem.DEFAULT_FEE_CUST);
                feeItem.feeColor = Wire.get(feeInfoItem.fee_color, "");
                feeItem.extraInfo = Wire.get(feeInfoItem.extra_info, "");
                feeItem.parseExtraInfo();
                nextTotalFeeReply.basicFeeItemInfos.add(feeItem);
                LogUtil.d("\t basic fee info: " + feeItem.toString() + "\n");

            }

            //仪表盘优惠费用
            for (FeeInfoItem feeInfoItem : orderTotalFeeReq.favourFeeInfoList) {
                NextRealtimeFeeItem feeItem = new NextRealtimeFeeItem();

                feeItem.feeId = Wire.get(feeInfoItem.fee_id, "");
                feeItem.feeType = Wire.get(feeInfoItem.fee_type, FeeInfoItem.DEFAULT_FEE_TYPE);
                feeItem.feeLabel = Wire.get(feeInfoItem.fee_label, "");
                feeItem.feeValue = Wire.get(feeInfoItem.fee_value, "");
                feeItem.feeCust = Wire.get(feeInfoItem.fee_cust, FeeInfoItem.DEFAULT_FEE_CUST);
                feeItem.feeColor = Wire.get(feeInfoItem.fee_color, "");
                feeItem.feeUrl = Wire.get(feeInfoItem.fee_url, "");
                feeItem.extraInfo = Wire.get(feeInfoItem.extra_info, "");

                feeItem.parseExtraInfo();
                // Same rules as the JSON path: the last type 1005 item becomes selectedVoucherInfo
                // and the last type 1011 item supplies carCompanyPayment.
                if (1005 == feeItem.feeType) {
                    nextTotalFeeReply.selectedVoucherInfo = feeItem;
                }

                if (1011 == feeItem.feeType) {
                    nextTotalFeeReply.carCompanyPayment = feeItem.paymentMode;
                }
                LogUtil.d("\t favour fee info: " + feeItem.toString() + "\n");
                nextTotalFeeReply.favourFeeItemInfos.add(feeItem);
            }

            //获取退款信息
            RefundInfoReq refundInfoReply = Wire.get(orderTotalFeeReq.refund_info, null);

            if (refundInfoReply != null) {
                nextTotalFeeReply.carRefund = new NextRefund();
                nextTotalFeeReply.carRefund.mRefundStatus = Wire.get(refundInfoReply.refund_status, RefundInfoReq.DEFAULT_REFUND_STATUS);
                nextTotalFeeReply.carRefund.mRefundTitle = Wire.get(refundInfoReply.refund_title, "");
                nextTotalFeeReply.carRefund.mRefundLink = Wire.get(refundInfoReply.refund_link, "");
                nextTotalFeeReply.carRefund.mRefundTip = Wire.get(refundInfoReply.refund_tip, "");
            }

            //支付方式(排除11002)
            nextTotalFeeReply.carPayments = new ArrayList<NextFeeDetailPayment>();
            List<Payments> _payments = Wire.get(orderTotalFeeReq.payments, OrderTotalFeeReq.DEFAULT_PAYMENTS);
            for (Payments _payment : _payments) {
                NextFeeDetailPayment nextFeeDetailPayment = new NextFeeDetailPayment();
                nextFeeDetailPayment.paymentMode = Wire.get(_payment.payment_mode, Payments.DEFAULT_PAYMENT_MODE);
                // Mode 11002 is skipped before any other field is read, so it never reaches the
                // list or carPaymentStr.
                if (11002 == nextFeeDetailPayment.paymentMode) {
                    continue;
                }
                nextFeeDetailPayment.paymentName = Wire.get(_payment.payment_name, "");
                nextFeeDetailPayment.paymentIconUrl = Wire.get(_payment.icon_url, "");
                nextFeeDetailPayment.paymentActUrl = Wire.get(_payment.act_url, "");
                nextFeeDetailPayment.paymentExtMsg = Wire.get(_payment.extra_msg, "");
                nextFeeDetailPayment.paymentWarnMsg = Wire.get(_payment.warn_msg, "");
                nextFeeDetailPayment.parseWarnMsg();
                LogUtil.d("\t paymen info: " + nextFeeDetailPayment.toString() + "\n");
                nextTotalFeeReply.carPaymentStr = nextTotalFeeReply.carPaymentStr + "|" + nextFeeDetailPayment.paymentMode;
                nextTotalFeeReply.carPayments.add(nextFeeDetailPayment);
            }
            if (!TextUtil.isEmpty(nextTotalFeeReply.carCompanyPayment)) {
                nextTotalFeeReply.carPaymentStr = nextTotalFeeReply.carPaymentStr + "|" + nextTotalFeeReply.carCompanyPayment;
            }
            // The mode string is built as in parse: a pipe before each kept mode and before the
            // company payment, then the first pipe removed.
            nextTotalFeeReply.carPaymentStr = nextTotalFeeReply.carPaymentStr.replaceFirst("\\|", "");
            //添加密支付支持
            String jsData = Wire.get(orderTotalFeeReq.wxagent_payinfo, "");
            if (!TextUtil.isEmpty(jsData)) {
                LogUtil.fi("[Car-Flier] wxAgentStatus is : " + jsData);
                JSONObject wxAgentPayStr;
                try {
                    nextTotalFeeReply.mCarNoSecretPay = new NextNoSecretPay();
                    wxAgentPayStr = new JSONObject(jsData);
                    nextTotalFeeReply.mCarNoSecretPay.orderPayStatus = wxAgentPayStr.optInt("order_pay_status");
                    nextTotalFeeReply.mCarNoSecretPay.orderPayTitle = wxAgentPayStr.optString("order_pay_title");
                    nextTotalFeeReply.mCarNoSecretPay.orderPaySubject = wxAgentPayStr.optString("order_pay_subject");
                    nextTotalFeeReply.mCarNoSecretPay.orderPayMsg = wxAgentPayStr.optString("order_pay_msg");
                    nextTotalFeeReply.mCarNoSecretPay.freshMsg = wxAgentPayStr.optString("fresh_msg");
                    nextTotalFeeReply.mCarNoSecretPay.actual_pay_money = wxAgentPayStr.optString("actual_pay_money");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return nextTotalFeeReply;
    }
}
