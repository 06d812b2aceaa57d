/*
 * Key names and holders for PayPal payment data. Param has no fields, and Result's code defaults
 * to FAIL (2), so a Result whose code is never set reads as a failure.
 */
package com.didi.sdk.payment;

import java.io.Serializable;

/**
 * PayPal支付信息
 */
public class DidiPaypalData implements Serializable {

    public static final String PAYPAL_PARAM = "paypal_param";

    public static final String PAYPAL_RESULT = "paypal_result";

    public static class Param implements Serializable {
    }

    public static class Result implements Serializable {

        public static final int SUCCESS = 1;
        public static final int FAIL = 2;

        public int code = FAIL;
        public String message;
    }
}
