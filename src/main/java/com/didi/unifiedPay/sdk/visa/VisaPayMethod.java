package com.didi.unifiedPay.sdk.visa;

import com.didi.unifiedPay.sdk.internal.PayMethod;
import com.didi.unifiedPay.sdk.model.PrepayInfo;

/**
 * 信用卡支付: the server charges the passenger's bound card; without a bound card the card asks
 * the passenger to bind one (startBindVisaCard).
 */
public class VisaPayMethod extends PayMethod {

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
        PrepayInfo info = data instanceof PrepayInfo ? (PrepayInfo) data : null;
        if (info != null && info.visaPayModel != null && info.visaPayModel.isNeedBindCard) {
            if (mCallback != null) {
                mCallback.startBindVisaCard(getPaytype());
            }
            return false;
        }
        if (super.onPay(data)) {
            initPayResultCheckAlarm();
            return true;
        }
        return false;
    }

    @Override
    public int getPaytype() {
        // Must match the case in PayMethodFactory that builds this class.
        return 150;
    }
}
