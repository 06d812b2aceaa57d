/*
 * Serializable compact coupon record with public fields. CouponInfo.getCouponSimpleInfo fills id,
 * batch id, text and amount, and leaves status and link at their defaults. toString prints every
 * field.
 */
package com.didi.sdk.payment.entity;

import java.io.Serializable;

public class CouponSimpleInfo implements Serializable {
    public String dcqText;
    public String dcqId;
    public long dcqBatchId;
    public int dcqAmount;
    public int dcqStatus;
    public String dcqLink;

    @Override
    public String toString() {
        return "CouponSimpleInfo{" +
                "dcqText='" + dcqText + '\'' +
                ", dcqId='" + dcqId + '\'' +
                ", dcqBatchId=" + dcqBatchId +
                ", dcqAmount=" + dcqAmount +
                ", dcqStatus=" + dcqStatus +
                ", dcqLink='" + dcqLink + '\'' +
                '}';
    }
}
