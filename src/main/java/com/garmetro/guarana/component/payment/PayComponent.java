/*
 * Creates the payment component by pairing a generic payment view presenter with the local payment
 * presenter. The framework gets the view presenter, which holds the local presenter. The local
 * presenter was built with that same view presenter as its view callback, so each refers to the
 * other.
 */
package com.garmetro.guarana.component.payment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.payment.PaymentViewCreator;
import com.didi.onecar.component.payment.view.PaymentViewPresenter;
import com.didi.onecar.component.payment.view.PaymentViewWrapper;
import com.garmetro.guarana.component.payment.presenter.GuaPaymentPresenter;

/**
 * 支付组件Creator
 */
public class PayComponent extends PaymentViewCreator {
    @Override
    protected void bind(ComponentArgs args, PaymentViewWrapper viewWrapper, IPresenter presenter) {
        // Takes the view's listener from the presenter, so this assumes onCreatePresenter's
        // PaymentViewPresenter; a presenter of any other type fails the cast.
        viewWrapper.getPaymentView().setListener(((PaymentViewPresenter) presenter).getListener());
        presenter.setIView(viewWrapper);
    }

    @Override
    protected IPresenter onCreatePresenter(ComponentArgs args) {
        Context context = args.businessContext.getContext();
        String sid = args.bizId;
        Fragment fragment = args.getFragment();
        com.didi.onecar.component.payment.view.PaymentViewPresenter presenter2 = new PaymentViewPresenter(context, sid);
        if (presenter2 != null) {
            // The args must carry a non-null fragment, or the call to getFragmentManager throws
            // here.
            GuaPaymentPresenter guaPaymentPresenter = new GuaPaymentPresenter(context, fragment.getFragmentManager(), sid, presenter2);
            guaPaymentPresenter.setFragment(fragment);
            presenter2.setPresenter(guaPaymentPresenter);
        }
        return presenter2;
    }
}
