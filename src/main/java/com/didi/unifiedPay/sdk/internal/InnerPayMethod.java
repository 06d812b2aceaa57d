package com.didi.unifiedPay.sdk.internal;

import com.didi.unifiedPay.sdk.model.PrepayInfo;

/**
 * 平台内支付 (balance, company, travel card): the server pays the bill, the phone polls the
 * result.
 */
public class InnerPayMethod extends PayMethod {

    @Override
    protected <T> boolean checkDataValid(T data) {
        return data instanceof PrepayInfo;
    }

    @Override
    protected <T> boolean checkPaySupport(T data) {
        return true;
    }

    @Override
    public <T> boolean onPay(T data) {
        if (super.onPay(data)) {
            initPayResultCheckAlarm();
            return true;
        }
        return false;
    }

    @Override
    public int getPaytype() {
        return 0;
    }
}
