/*
 * Builds the tip payment panel from a generic payment presenter that wraps a tip-specific one.
 * onCreatePresenter creates the PaymentPresenter for the order id in bizId. It then creates a
 * TipsPaymentPresenter that uses the fragment's manager and takes the parent as its view callback,
 * and links it back to the parent through setPresenter. bind then hands the payment view the
 * parent's listener before attaching the view.
 */
package com.garmetro.guarana.component.tipspay;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.panel.PanelComponent;
import com.didi.onecar.component.payment.view.PaymentPresenter;
import com.didi.onecar.component.payment.view.PaymentViewWrapper;
import com.garmetro.guarana.component.tipspay.presenter.TipsPaymentPresenter;

public class TipsPayComponent extends PanelComponent {
    @Override
    protected void bind(ComponentArgs args,PaymentViewWrapper iView,IPresenter presenter) {
        iView.getPaymentView().setListener(((PaymentPresenter)presenter).getListener());
        presenter.setIView(iView);
    }

    @Override
    protected IPresenter onCreatePresenter(ComponentArgs args) {
        Context context = args.businessContext.getContext();
        String oid = args.bizId;
        Fragment fragment = args.getFragment();

        PaymentPresenter parentPresenter = new PaymentPresenter(context,oid);
        if(parentPresenter != null){
            // Requires args.getFragment() to be non-null, since its fragment manager is read here.
            TipsPaymentPresenter tipsPaymentPresenter = new TipsPaymentPresenter(context,fragment.getFragmentManager(),oid,parentPresenter);
            tipsPaymentPresenter.setFragment(fragment);
            parentPresenter.setPresenter(tipsPaymentPresenter);
        }
        return parentPresenter;


    }
}
