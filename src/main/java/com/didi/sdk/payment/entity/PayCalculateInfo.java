/*
 * Serializable pair of a CalculationInfo and a PayInfo; toString prints both through their own
 * toString methods.
 */
package com.didi.sdk.payment.entity;

import java.io.Serializable;

public class PayCalculateInfo implements Serializable {
    public CalculationInfo calcVO;
    public PayInfo payVO;

    @Override
    public String toString() {
        return "PayCalculateInfo{" +
                "calcVO=" + calcVO +
                ", payVO=" + payVO +
                '}';
    }
}
