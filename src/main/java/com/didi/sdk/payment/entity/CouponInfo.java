/*
 * Serializable coupon model with public fields and three int type constants. getCouponSimpleInfo
 * reduces a coupon to the smaller CouponSimpleInfo with a localized label. getTextColor reads one
 * entry from the JSON string in reservedA, parsing it on demand into a cached private map.
 */
package com.didi.sdk.payment.entity;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.fastframe.util.CollectionUtil;
import com.didi.sdk.payment.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.HashMap;

public class CouponInfo implements Serializable {
    public static final int TYPE_DEDUCTIBLE = 3;
    public static final int TYPE_DISCOUNT = 100;
    public static final int TYPE_CASH = 103;

    public int couponType;
    public String couponId;
    public long batchId;
    public String name;
    public String expireTime;
    public int couponAmount;
    public int discount;
    public int vAmount;
    public int amount;

    public String remark;
    public String reservedA;
    private HashMap<String, Object> reservedAMap = null;

    public String validLogoUrl;

    /**
     * Copies id, batch id and amount, and takes the label from the one_payment_coupon_deductible
     * resource whatever couponType is; dcqStatus and dcqLink stay 0 and null.
     */
    public CouponSimpleInfo getCouponSimpleInfo(Context context) {
        CouponSimpleInfo couponSimpleInfo = new CouponSimpleInfo();
        couponSimpleInfo.dcqId = couponId;
        couponSimpleInfo.dcqBatchId = batchId;
        couponSimpleInfo.dcqText = context.getString(R.string.one_payment_coupon_deductible);
        couponSimpleInfo.dcqAmount = couponAmount;
        return couponSimpleInfo;
    }

    public String getTextColor() {
        String bgColor = null;
        if (TextUtils.isEmpty(reservedA)) {
            return bgColor;
        }

        try {
            // Parses only while CollectionUtil reports the cache empty, so JSON that parses to no
            // entries is parsed again on every call.
            if (CollectionUtil.isEmpty(reservedAMap)) {
                Gson gson = new Gson();
                reservedAMap = gson.fromJson(reservedA, new TypeToken<HashMap<String, Object>>() {
                }.getType());
            }
            // Returns the value under key bg. A non-string value throws ClassCastException, and
            // the catch below turns that into a null result, as it does for unparsable JSON.
            return (String) reservedAMap.get("bg");
        } catch (Exception e) {}

        return bgColor;
    }

    @Override
    public String toString() {
        return "CouponInfo{" +
                "couponType=" + couponType +
                ", couponId='" + couponId + '\'' +
                ", batchId=" + batchId +
                ", name='" + name + '\'' +
                ", expireTime='" + expireTime + '\'' +
                ", couponAmount=" + couponAmount +
                ", discount=" + discount +
                ", vAmount=" + vAmount +
                ", amount=" + amount +
                ", remark='" + remark + '\'' +
                ", reservedA='" + reservedA + '\'' +
                ", reservedAMap=" + reservedAMap +
                ", validLogoUrl='" + validLogoUrl + '\'' +
                '}';
    }
}
