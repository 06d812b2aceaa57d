/*
 * Serializable holder of public account-balance fields with no behaviour of its own; the
 * balance-checked flag is an int, not a boolean, and toString prints every field.
 */
package com.didi.sdk.payment.entity;

import java.io.Serializable;

public class AccountInfo implements Serializable {
    public long balanceAmount;
    public String balanceText;
    public int isBalanceChecked;
    public long totalAmount;

    @Override
    public String toString() {
        return "AccountInfo{" +
                "balanceAmount=" + balanceAmount +
                ", balanceText='" + balanceText + '\'' +
                ", isBalanceChecked=" + isBalanceChecked +
                ", totalAmount=" + totalAmount +
                "}";
    }
}
