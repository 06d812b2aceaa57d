/*
 * Models a pre-order result for a payment request, with fields that Gson fills from the reply
 * under their SerializedName keys. Two groups of fields sit side by side. The qq-prefixed group
 * binds to camel-case keys such as appId, nonce and timeStamp, and the other group binds to
 * lowercase keys such as appid, noncestr and timestamp. JSON keys are case-sensitive, so each
 * group fills only from its own spelling. Apart from toString, which joins most fields into one
 * line, the members are plain getters and setters with no checks.
 */
package com.didi.sdk.sidebar.http.response;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.http.BaseObject;
import com.google.gson.annotations.SerializedName;

/**
 * 订单预生成结果
 */
public class ChuXingCardResponse extends BaseObject {

    private int qqErrNo;
    /**
     * Uses the key "appId" with a capital I, which is distinct from the lowercase "appid" key that
     * fills the appId field further down.
     */
    @SerializedName(value = "appId")
    private String qqAppId;
    @SerializedName(value = "nonce")
    private String qqNonce;
    /**
     * Binds from "timeStamp", while the separate "timestamp" key fills the timestamp field. Either
     * one stays 0 when its key is missing.
     */
    @SerializedName(value = "timeStamp")
    private long qqTimeStamp;
    @SerializedName(value = "pubAcc")
    private String qqPubAcc;
    @SerializedName(value = "pubAccHint")
    private String qqPubAccHint;
    @SerializedName(value = "bargainorId")
    private String qqBargainorId;
    @SerializedName(value = "sigType")
    private String qqSigType;
    @SerializedName(value = "sig")
    private String qqSig;
    /**
     * The keys "prepayid" and "prepaystr" are all lowercase, so a reply spelled any other way
     * leaves these fields null.
     */
    @SerializedName(value = "prepayid")
    private String prepayId;
    @SerializedName(value = "prepaystr")
    private String prepayStr;
    // 标识支付方式
    @SerializedName(value = "paymentMode")
    private int paymentMode;
    // 订单ID
    @SerializedName(value = "didibillid")
    private String billId;
    // 标识支付方式
    @SerializedName(value = "payMode")
    private int payMode;
    // APP key
    @SerializedName(value = "appkey")
    private String appKey;
    // 商户号
    @SerializedName(value = "partnerid")
    private String partnerId;
    // AppID
    @SerializedName(value = "appid")
    private String appId;
    // 随机字符串
    @SerializedName(value = "noncestr")
    private String nonceStr;
    // 时间戳
    @SerializedName(value = "timestamp")
    private long timestamp;
    // 签名方式
    @SerializedName(value = "signMethod")
    private String signMethod;
    // 签名
    @SerializedName(value = "appSignature")
    private String appSignature;
    /**
     * The JSON key "package" is a Java keyword, so the field needs another name and the annotation
     * maps it.
     */
    @SerializedName(value = "package")
    private String payPackage;
    // 跟踪id
    @SerializedName(value = "traceid")
    private String traceId;
    /**
     * Binds from "tokenId", which has no qq prefix, even though the field and its accessors carry
     * one.
     */
    @SerializedName(value = "tokenId")
    private String qqTokenId;
    @SerializedName(value = "sid")
    private String sid;

    /**
     * Construction only runs field initialisers, so object fields start null and numbers start at
     * 0. Boolean.FALSE unboxes to false, so the print never executes.
     */
    public ChuXingCardResponse() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * @return payment mode
     */
    public int getPaymentMode() {
        return paymentMode;
    }

    /**
     * put payment mode
     *
     * @param paymentMode
     */
    public void setPaymentMode(int paymentMode) {
        this.paymentMode = paymentMode;
    }

    /**
     * @return Order number.
     */
    public String getBillId() {
        return billId;
    }

    /**
     * put the order id for the pre payment request.
     *
     * @param billId
     */
    public void setBillId(String billId) {
        this.billId = billId;
    }

    /**
     * @return Payment mode.
     */
    public int getPayMode() {
        return payMode;
    }

    /**
     * Pay mode.
     *
     * @param payMode
     */
    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    /**
     * @return App key.
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * App key.
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * @return Shop id.
     */
    public String getPartnerId() {
        return partnerId;
    }

    /**
     * Shop id.
     *
     * @param partnerId
     */
    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    /**
     * @return App id.
     */
    public String getAppId() {
        return appId;
    }

    /**
     * put app id.
     *
     * @param appId
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * @return Random String.
     */
    public String getNonceStr() {
        return nonceStr;
    }

    /**
     * put random string
     *
     * @param nonceStr
     */
    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    /**
     * @return timeStamp.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Timestamp.
     *
     * @param timestamp
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * @return Sign method.
     */
    public String getSignMethod() {
        return signMethod;
    }

    /**
     * Sign method.
     *
     * @param signMethod
     */
    public void setSignMethod(String signMethod) {
        this.signMethod = signMethod;
    }

    /**
     * @return Prepay id of the pre-order request.
     */
    public String getPrepayId() {
        // Returns the value read from "prepayid", or null when that key was absent.
        return prepayId;
    }

    /**
     * put pre pay id
     *
     * @param prepayId
     */
    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    /**
     * @return Package
     */
    public String getPayPackage() {
        return payPackage;
    }

    /**
     * put package
     *
     * @param payPackage
     */
    public void setPayPackage(String payPackage) {
        this.payPackage = payPackage;
    }

    /**
     * Returns the "prepaystr" value unchanged. Nothing links it to prepayId, so each one is set
     * and read on its own.
     */
    public String getPrepayStr() {
        return prepayStr;
    }

    public void setPrepayStr(String prepayStr) {
        this.prepayStr = prepayStr;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    /**
     * Reads the "appSignature" key, which is separate from qqSig, the field that reads "sig".
     */
    public String getAppSignature() {
        return appSignature;
    }

    public void setAppSignature(String appSignature) {
        this.appSignature = appSignature;
    }

    public String getQqTokenId() {
        return qqTokenId;
    }

    public void setQqTokenId(String qqTokenId) {
        this.qqTokenId = qqTokenId;
    }

    public int getQqErrNo() {
        return qqErrNo;
    }

    public void setQqErrNo(int qqErrNo) {
        this.qqErrNo = qqErrNo;
    }

    /**
     * qqErrMsg is declared further down, next to the qq signature accessors. Java lets methods use
     * a field before its textual declaration.
     */
    public String getQqErrMsg() {
        return qqErrMsg;
    }

    public void setQqErrMsg(String qqErrMsg) {
        this.qqErrMsg = qqErrMsg;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public String getQqNonce() {
        return qqNonce;
    }

    public void setQqNonce(String qqNonce) {
        this.qqNonce = qqNonce;
    }

    public long getQqTimeStamp() {
        return qqTimeStamp;
    }

    public void setQqTimeStamp(long qqTimeStamp) {
        this.qqTimeStamp = qqTimeStamp;
    }

    public String getQqPubAcc() {
        return qqPubAcc;
    }

    public void setQqPubAcc(String qqPubAcc) {
        this.qqPubAcc = qqPubAcc;
    }

    public String getQqPubAccHint() {
        return qqPubAccHint;
    }

    public void setQqPubAccHint(String qqPubAccHint) {
        this.qqPubAccHint = qqPubAccHint;
    }

    public String getQqBargainorId() {
        return qqBargainorId;
    }

    public void setQqBargainorId(String qqBargainorId) {
        this.qqBargainorId = qqBargainorId;
    }

    public String getQqSigType() {
        return qqSigType;
    }

    public void setQqSigType(String qqSigType) {
        this.qqSigType = qqSigType;
    }

    public String getQqSig() {
        return qqSig;
    }

    public void setQqSig(String qqSig) {
        this.qqSig = qqSig;
    }

    private String qqErrMsg;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    @Override
    public String toString() {
        // Concatenation prints each null String as the text null. Most values are wrapped in
        // single quotes, but nonceStr, traceId and qqNonce are not, so an empty value shows as ''
        // only in the quoted entries. Example: with prepayId "p1" and payMode 2, the output starts
        // PrePayOrderResult{prepayId='p1' and later contains payMode=2.
        return "PrePayOrderResult{"
                + "prepayId='" + prepayId + '\''
                + ", prepayStr='" + prepayStr + '\''
                + ", paymentMode=" + paymentMode
                + ", billId='" + billId + '\''
                + ", payMode=" + payMode
                + ", appKey='" + appKey + '\''
                + ", partnerId='" + partnerId + '\''
                + ", appId='" + appId + '\''
                + ", nonceStr=" + nonceStr
                + ", timestamp=" + timestamp
                + ", signMethod='" + signMethod + '\''
                + ", payPackage='" + payPackage + '\''
                + ", traceId=" + traceId
                + ", appSignature='" + appSignature + '\''
                + ", qqTokenId='" + qqTokenId + '\''
                + ", qqErrNo=" + qqErrNo
                + ", qqErrMsg='" + qqErrMsg + '\''
                + ", qqAppId='" + qqAppId + '\''
                + ", qqNonce=" + qqNonce
                + ", qqTimeStamp=" + qqTimeStamp
                + ", qqPubAcc='" + qqPubAcc + '\''
                + ", qqPubAccHint='" + qqPubAccHint + '\''
                + ", qqBargainorId='" + qqBargainorId + '\''
                + ", qqSigType='" + qqSigType + '\''
                + ", qqSig='" + qqSig + '\''
                + '}';
    }
}
