/*
 * Models an order's pay response: order status, Alipay sign strings and URLs, WeChat and QQ Wallet
 * signing fields, polling settings, a WeChat failure dialog and a share coupon. The fields carry
 * @SerializedName keys and parse() is empty, so values arrive only through annotation-based
 * mapping, never through org.json. getQQParams and getWXParams copy the flat fields into the
 * nested QQParams and WXParams objects, which JSPayHelper hands to its payment proxy.
 */
package com.didi.sdk.sidebar.web.model;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.sidebar.setup.model.CarShareCouponInfo;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class CarPayParams extends BaseObject {
    @SerializedName("order_pay_status")
    public int status;
    
    // 拉取微信付款需要的参数
    public static class WXParams extends BaseObject {
        /**
         * WXParams has no annotations and no parse override, so its fields are set by hand, either
         * by getWXParams or by OpenPayFunction.
         */
        public String appId;
        public String appKey;
        public String timeStamp;
        public String nonceStr;
        public String packageValue;
        public String partnerId;
        public String prepayId;
        public String sign;

        public WXParams() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }
    
    // 调用QQ钱包付款需要的参数
    public static class QQParams extends BaseObject {
        /**
         * These annotation names apply only to annotation-based mapping; parse() below reads the
         * same keys itself.
         */
        @SerializedName("sig")
        public String sign;
        @SerializedName("bargainorId")
        public String bargainorId;
        @SerializedName("token_id")
        public String tokenId;
        @SerializedName("nonce")
        public String nonce;
        @SerializedName("appId")
        public String appid;

        public QQParams() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        /**
         * Reads the same keys named in the annotations. Each missing key becomes an empty string,
         * not null.
         */
        @Override
        protected void parse(JSONObject json) {
            super.parse(json);
            this.sign = json.optString("sig");
            this.bargainorId= json.optString("bargainorId");
            this.tokenId = json.optString("token_id");
            this.nonce = json.optString("nonce");
            this.appid = json.optString("appId");
        }

        @Override
        public String toString() {
            return "QQParams{" +
                    "sign='" + sign + '\'' +
                    ", bargainorId='" + bargainorId + '\'' +
                    ", tokenId='" + tokenId + '\'' +
                    ", nonce='" + nonce + '\'' +
                    ", appid='" + appid + '\'' +
                    '}';
        }
    }

    // 拉取支付宝付款需要的参数
    @SerializedName("sign_url")
    public String sign_url;
    
    // 拉取微信付款需要的参数---- start------
    @SerializedName("appkey")
    public String appkey;
    @SerializedName("noncestr")
    public String nonceStr;
    /**
     * package is a Java keyword, so this key maps to packageValue.
     */
    @SerializedName("package")
    public String packageValue;
    @SerializedName("partnerid")
    public String partnerId;
    @SerializedName("prepayid")
    public String prepayId;
    @SerializedName("timestamp")
    public String timeStamp;
    /**
     * The WeChat signature uses the key sign, while the QQ Wallet one below uses sig, so both can
     * sit in one response.
     */
    @SerializedName("sign")
    public String sign;
    
    // 拉取QQ钱包付款需要的参数
    @SerializedName("appId")
    public String qqAppid;
    /**
     * These five keys match QQParams' own annotations, and getQQParams copies them across.
     */
    @SerializedName("bargainorId")
    public String qqBargainorId;
    @SerializedName("sig")
    public String qqSign;
    @SerializedName("token_id")
    public String qqTokenId;
    @SerializedName("nonce")
    public String qqNonce;
    
    // 支付宝下载地址
    @SerializedName("android_download_url")
    public String downloadAlipayUrl;
    // 拉取支付宝跳转的地址
    @SerializedName("sign_url_new")
    public String jumpAlipayAppScheme;
    
    // 拉取微信付款需要的参数---- end------
    @SerializedName("prepaystr")
    public String prepayStr;
    @SerializedName("didibillid")
    public String didiBillId;
    @SerializedName("pay_type")
    public int payType;
    /**
     * The initializer defaults remain when the response lacks the key, as long as the object is
     * built through its no-argument constructor. For example, 10 polls spaced 5 * 1000 apart span
     * 50000 in the same unit.
     */
    @SerializedName("polling_frequency")
    public int pollingFreguency = 5 * 1000; // 轮询频率
    @SerializedName("polling_times")
    public int pollingTimes = 10; // 轮询次数
    /**
     * 支付方式
     */
    @SerializedName("pay_mode")
    public int payModel;

    /**
     * Stays null unless the response carries sub_err_info.
     */
    @SerializedName("sub_err_info")
    public CarWxAgentFailReason carWxAgentFailReason = null;

    /**
     * 支付方式
     */
    @SerializedName("payment_mode")
    public int payMentMode = 0;

    /**
     * Title, subject and message default to empty strings, so a response without them leaves the
     * text blank rather than null.
     */
    @SerializedName("order_pay_title")
    public String wxAgentTitle = "";

    @SerializedName("order_pay_subject")
    public String wxAgentSubject = "";

    @SerializedName("order_pay_msg")
    public String wxAgentMsg = "";
    
    /**
     * 分享优惠券
     */
    @SerializedName("share_coupon")
    public CarShareCouponInfo shareCouponInfo;
    
    
	@SerializedName("payCloseMark")
	public int payCloseMark;


	@SerializedName("chargeCloseMark")
	public int rechargeCloseMark;

    public CarPayParams() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
    
    /**
     * 不在此处解析
     * @param json
     */
    @Override
    public void parse(JSONObject json) {
    }

    /**
     * 返回QQ钱包支付参数
     * @return QQParams
     */
    public QQParams getQQParams(){
        // Builds a new QQParams on every call from the current field values, so later changes to
        // this object do not reach a copy already returned.
        QQParams qqParams = new QQParams();
        qqParams.sign = qqSign;
        qqParams.bargainorId = qqBargainorId;
        qqParams.tokenId = qqTokenId;
        qqParams.nonce = qqNonce;
        qqParams.appid = qqAppid;
        return qqParams;
    }

    /**
     * 返回微信支付参数
     * @return WXParams
     */
    public WXParams getWXParams(){
        WXParams wxParams = new  WXParams();
        // appId comes from qqAppid, the field bound to the key appId, which the QQ Wallet copy
        // reads as well.
        wxParams.appId = qqAppid;
        wxParams.appKey = appkey;
        wxParams.nonceStr = nonceStr;
        wxParams.packageValue = packageValue;
        wxParams.partnerId = partnerId;
        wxParams.prepayId = prepayId;
        wxParams.timeStamp = timeStamp;
        wxParams.sign = sign;
        return wxParams;
    }

    /**
     * 微信之支付失败结果
     */
    public class CarWxAgentFailReason extends BaseObject {

        // 失败提示
        @SerializedName("msg")
        public String failMsg;

        // 取消按钮文字提示
        @SerializedName("button_close")
        public String btnCloseTip;

        // 支付按钮文字提示
        @SerializedName("button_pay")
        public String btnPayTip;

        // 是否显示复选框
        @SerializedName("display")
        public int checkboxShow;

        // 是否选中
        @SerializedName("checked")
        public int checkboxSelected;

        // 复选框显示文字
        @SerializedName("content")
        public String checkContent;

        public CarWxAgentFailReason() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }
}
