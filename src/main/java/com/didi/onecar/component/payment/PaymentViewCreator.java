/*
 * An abstract component whose view is a PaymentViewWrapper, built from the Context of the business
 * context in the component arguments. The presenter side is left to subclasses.
 */
package com.didi.onecar.component.payment;

import android.content.Context;
import android.view.ViewGroup;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.BaseComponent;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.payment.view.PaymentViewWrapper;

/**
 * 支付View Creator
 */
public abstract class PaymentViewCreator extends BaseComponent<PaymentViewWrapper, IPresenter> {
    public PaymentViewCreator() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected PaymentViewWrapper onCreateView(ComponentArgs args, ViewGroup root) {
        // The root group is not used; the wrapper builds its own PaymentView from this context.
        Context context = args.businessContext.getContext();
        return new PaymentViewWrapper(context);
    }
}
