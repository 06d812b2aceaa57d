/*
 * Wraps a PaymentView created in the constructor. It exposes that view's Android view through
 * ViewProvider and the PaymentView itself as an IPayView.
 */
package com.didi.onecar.component.payment.view;

import android.content.Context;
import android.view.View;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.ViewProvider;
import com.didi.unifiedPay.component.view.IPayView;
import com.didi.unifiedPay.component.view.PaymentView;

/**
 * 支付View
 */
public class PaymentViewWrapper implements ViewProvider {
    private PaymentView paymentView;

    public PaymentViewWrapper(Context context){
        paymentView = new PaymentView(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public View getView() {
        // Each call delegates to the same PaymentView instance made at construction.
        return paymentView.getView();
    }

    public IPayView getPaymentView() {
        return paymentView;
    }
}
