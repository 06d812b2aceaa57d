package com.didi.sdk.pay.cashier.model;

import com.didi.sdk.sidebar.web.pay.JSPayHelper;

/**
 * Alipay's answer to a pay request ("resultStatus={9000};result={...};memo={...}"), read as
 * JSPayHelper.PayResult reads it.
 */
public class PayResult extends JSPayHelper.PayResult {

    public PayResult(String rawResult) {
        super(rawResult);
    }
}
