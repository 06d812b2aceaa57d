/*
 * Serializable snapshot of a payment calculation: price, chosen coupon, account balance use and
 * pay channel, all public fields. Coupon and balance selection are int flags. equals compares the
 * values field by field, and toJson turns the whole object into JSON through Gson.
 */
package com.didi.sdk.payment.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class CalculationInfo implements Serializable {
    public enum CalculationType {
        DISCOUNT, BALANCE, CHANNEL
    }

    public long price;

    /**优惠券相关**/
    public String couponId;
    public long couponBatchId;
    public long couponAmount;
    public int isCouponChecked;

    /**账户余额**/
    public long totalAmount;
    public long balanceAmount;
    public int isBalanceChecked;

    /**支付方式**/
    public int payChannelId;
    public String payChannelName;


    /**
     * Writes 1 for true and 0 for false, because the flag is an int field; that int is what equals
     * compares and toJson emits.
     */
    public void setIsCouponChecked(boolean isCouponChecked) {
        this.isCouponChecked = isCouponChecked ? 1 : 0;
    }

    @Override
    public String toString() {
        return "CalculationInfo{" +
                "price=" + price +
                ", couponId='" + couponId + '\'' +
                ", couponBatchId=" + couponBatchId +
                ", couponAmount=" + couponAmount +
                ", isCouponChecked=" + isCouponChecked +
                ", totalAmount=" + totalAmount +
                ", balanceAmount=" + balanceAmount +
                ", isBalanceChecked=" + isBalanceChecked +
                ", payChannelId=" + payChannelId +
                ", payChannelName='" + payChannelName + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Using getClass rather than instanceof means a subclass instance never equals a plain
        // CalculationInfo.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        CalculationInfo mFInfo = (CalculationInfo) obj;

        // Primitive fields are compared one by one, and the first mismatch returns false.
        // balanceAmount is not among them, so two objects that differ only in balanceAmount
        // compare equal.
        if (this.price == mFInfo.price) {
        } else {
            return false;
        }

        if (this.couponBatchId == mFInfo.couponBatchId) {
        } else {
            return false;
        }

        if (this.couponAmount == mFInfo.couponAmount) {
        } else {
            return false;
        }

        if (this.isCouponChecked == mFInfo.isCouponChecked) {
        } else {
            return false;
        }

        if (this.totalAmount == mFInfo.totalAmount) {
        } else {
            return false;
        }

        if (this.isBalanceChecked == mFInfo.isBalanceChecked) {
        } else {
            return false;
        }

        if (this.payChannelId == mFInfo.payChannelId) {
        } else {
            return false;
        }

        // avoid npe threat
        if (couponId != null ? couponId.equals(mFInfo.couponId) : mFInfo.couponId == null) {
        } else {
            return false;
        }

        if (payChannelName != null ? payChannelName.equals(mFInfo.payChannelName) : mFInfo.payChannelName == null) {
        } else {
            return false;
        }

        return true;
    }

    /**
     * Builds a new Gson on each call and serializes every non-transient field under its Java name,
     * so renaming a field changes the JSON key.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
