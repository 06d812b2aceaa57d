/*
 * Abstract component whose view is a PaymentViewWrapper built from the business context's Context;
 * no presenter is created here, and the parent ViewGroup is not used.
 */
package com.didi.onecar.component.panel;

import android.content.Context;
import android.view.ViewGroup;

import com.didi.onecar.base.IPresenter;
import com.didi.onecar.base.BaseComponent;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.payment.view.PaymentViewWrapper;

public abstract class PanelComponent extends BaseComponent<PaymentViewWrapper, IPresenter> {

    public PanelComponent() {
    }
    
    @Override
    protected PaymentViewWrapper onCreateView(ComponentArgs args, ViewGroup viewGroup) {
        Context context = args.businessContext.getContext();
        return new PaymentViewWrapper(context);
    }
}
