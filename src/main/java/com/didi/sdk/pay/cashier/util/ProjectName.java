/*
 * Enumerates two project identities, declared in the order DIDI then YCAR.
 */
package com.didi.sdk.pay.cashier.util;

public enum ProjectName {
    DIDI,
    YCAR;
}
