package com.didi.unifiedPay.sdk.paypal;

import android.app.Activity;

import com.didi.unifiedPay.sdk.internal.InnerPayMethod;

/**
 * PayPal: the passenger's signed PayPal agreement is charged by the server; without an
 * agreement the card asks the passenger to sign one first (startBindPaypal). Paid like an
 * in-platform way: the phone polls the result.
 */
public class PaypalMethod extends InnerPayMethod {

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
    public int getPaytype() {
        // Must match the case in PayMethodFactory that builds this class.
        return 152;
    }
}
