package com.didi.unifiedPay.sdk.alipay;

import com.didi.sdk.sidebar.web.pay.JSPayHelper;

/**
 * Alipay's answer to a pay request ("resultStatus={9000};result={...};memo={...}"), read as
 * JSPayHelper.PayResult reads it.
 */
public class AliPayResult extends JSPayHelper.PayResult {

    public AliPayResult(String rawResult) {
        super(rawResult);
    }

    public String getResult() {
        return result;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
