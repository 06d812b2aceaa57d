package com.didi.unifiedPay.sdk.paypal;

import android.app.Activity;

import com.didi.unifiedPay.sdk.internal.PayMethod;
import com.didi.unifiedPay.sdk.model.PrepayInfo;

/**
 * PayPal: the passenger's signed PayPal agreement is charged by the server; without an
 * agreement the card asks the passenger to sign one first (startBindPaypal).
 */
public class PaypalMethod extends PayMethod {

    @Override
    public boolean supportSign() {
        return true;
    }

    @Override
    public void startSignPage(Activity activity) {
        mActivity = activity;
        if (mCallback != null) {
            mCallback.startBindPaypal(getPaytype());
        }
    }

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
        // Must match the case in PayMethodFactory that builds this class.
        return 152;
    }
}
