package com.didi.unifiedPay.sdk.internal;

/**
 * Why a payment did not go through.
 */
public class PayError {
    /** the third-party app answered with a failure */
    public static final int PAY_FAILED = 0;
    /** the passenger cancelled in the third-party app */
    public static final int PAY_CANCELLED = 1;
    /** the third-party app can't pay (not installed, too old) */
    public static final int PAY_UNSUPPORTED = 2;
    /** no result came from the server within the polls */
    public static final int PAY_NO_RESULT = 3;
    /** the pay data from the server can't be used */
    public static final int PAY_DATA_INVALID = 4;
    /** the server says the payment failed */
    public static final int PAY_SERVER_FAILED = 5;

    public int errorCode;

    public PayError(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "PayError{errorCode=" + errorCode + "}";
    }
}
