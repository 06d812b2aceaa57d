/*
 * Models the result of paying for an order, built either from a JSON response through parse or
 * from a protobuf push through parseByte. The push path decodes OrderPaySuccReq with Wire, copies
 * titles, amount, oid and trade status, and then unpacks two embedded JSON strings: pay_info into
 * a NextNoSecretPay and share_coupon into a ScarShareCouponInfo. The JSON path fills only the
 * titles, amount and coupon.
 */
package com.didi.travel.psnger.model.response;

import android.support.annotation.Nullable;

import com.didi.travel.psnger.net.base.BaseObject;
import com.didi.travel.psnger.net.pb.OrderPaySuccReq;
import com.didi.travel.psnger.net.push.PushParse;
import com.didi.travel.psnger.utils.TextUtil;
import com.squareup.wire.Wire;

import org.json.JSONException;
import org.json.JSONObject;

public class NextPayResult extends BaseObject implements PushParse<NextPayResult> {

    private static final long serialVersionUID = 1L;

    public String oid = "";
    public int tradeStatus;
    public String payOrderTitle;
    public String payOrderSubTitle;
    public String actual_pay_money;
    public ScarShareCouponInfo couponInfo;
    public NextNoSecretPay carNoSecretPay;
    public String payInfo;


    @Override
    public void parse(JSONObject jOjt) {
        // The base class reads its common fields first, then the payment fields are read from the
        // same object.
        super.parse(jOjt);

        payOrderTitle = jOjt.optString("pay_order_title");
        payOrderSubTitle = jOjt.optString("pay_order_subtitle");
        actual_pay_money = jOjt.optString("actual_pay_money");
        JSONObject shareJOjt = jOjt.optJSONObject("share_coupon");
        // couponInfo is replaced only when share_coupon is a JSON object; otherwise any earlier
        // value stays.
        if (shareJOjt != null) {
            couponInfo = new ScarShareCouponInfo();
            couponInfo.parse(shareJOjt);
        }
    }

    @Override
    public String toString() {
        return "NextPayResult [oid=" + oid + ", tradeStatus=" + tradeStatus + ", payOrderTitle=" + payOrderTitle + ", payOrderSubTitle=" + payOrderSubTitle + ", actual_pay_money=" + actual_pay_money
                + ", payInfo=" + payInfo + "]";
    }

    @Nullable
    @Override
    public NextPayResult parseByte(byte[] bytePb) {
        OrderPaySuccReq pb = null;
        try {
            Wire wire = new Wire();
            // Any decode failure is caught here and turns into a null result, so callers must
            // check for null.
            pb = wire.parseFrom(bytePb, OrderPaySuccReq.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        NextPayResult tmp = new NextPayResult();

        tmp.payOrderTitle = Wire.get(pb.pay_order_title, "");
        tmp.payOrderSubTitle = Wire.get(pb.pay_order_subtitle, "");
        tmp.payInfo = Wire.get(pb.pay_info, "");
        tmp.actual_pay_money = Wire.get(pb.actual_pay_money, "");

        // Empty pay_info leaves carNoSecretPay null. The model is created before parsing, so
        // malformed pay_info leaves a NextNoSecretPay with status 0, empty texts and chargeDissent
        // null.
        if (!TextUtil.isEmpty(tmp.payInfo)) {
            JSONObject tmpObj = null;
            try {
                tmp.carNoSecretPay = new NextNoSecretPay();
                tmpObj = new JSONObject(tmp.payInfo);
                tmp.carNoSecretPay.orderPayStatus = tmpObj.optInt("order_pay_status");
                tmp.carNoSecretPay.orderPayTitle = tmpObj.optString("order_pay_title");
                tmp.carNoSecretPay.orderPaySubject = tmpObj.optString("order_pay_subject");
                tmp.carNoSecretPay.orderPayMsg = tmpObj.optString("order_pay_msg");
                tmp.carNoSecretPay.freshMsg = tmpObj.optString("fresh_msg");
                tmp.carNoSecretPay.actual_pay_money=tmpObj.optString("actual_pay_money");
                // chargeDissent comes from fee_objection_entrance and is "" when that key is
                // absent.
                tmp.carNoSecretPay.chargeDissent=tmpObj.optString("fee_objection_entrance");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        tmp.oid = Wire.get(pb.oid, "");
        tmp.tradeStatus = Wire.get(pb.trade_status, pb.DEFAULT_TRADE_STATUS);
        String sharecoupon = Wire.get(pb.share_coupon, "");

        ScarShareCouponInfo info = new ScarShareCouponInfo();
        JSONObject obj = null;

        try {
            // A missing share_coupon gives "", which new JSONObject rejects with a JSONException,
            // so couponInfo ends up null instead of holding an empty coupon.
            obj = new JSONObject(sharecoupon);
            info.parse(obj);
            tmp.couponInfo = info;
        } catch (JSONException e) {
            e.printStackTrace();
            tmp.couponInfo = null;
        }

        return tmp;
    }
}
