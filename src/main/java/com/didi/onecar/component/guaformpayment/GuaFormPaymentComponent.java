/*
 * Base component for choosing a payment way. It always creates a PayWayEntryView on the
 * component's activity and leaves presenter creation to subclasses. bind registers the presenter
 * as the view's click listener, so taps on a payment way reach the presenter.
 */
package com.didi.onecar.component.guaformpayment;

import android.view.ViewGroup;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.BaseComponent;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.guaformpayment.presenter.AbsGuaFormPayWayPresenter;
import com.didi.onecar.component.guaformpayment.view.PayWayEntryView;
import com.didi.onecar.component.guaformpayment.view.PayWayView;

public abstract class GuaFormPaymentComponent extends BaseComponent<PayWayView, AbsGuaFormPayWayPresenter> {

    public GuaFormPaymentComponent() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected PayWayView onCreateView(ComponentArgs args, ViewGroup parent) {
        // Uses args.getActivity(), while the other components here use the business context.
        return new PayWayEntryView(args.getActivity());
    }

    @Override
    protected abstract AbsGuaFormPayWayPresenter onCreatePresenter(ComponentArgs args);

    @Override
    protected void bind(ComponentArgs args, PayWayView view, AbsGuaFormPayWayPresenter presenter) {
        // The presenter itself serves as the listener, so no separate adapter object is kept.
        view.setOnFormPayWayClickedListener(presenter);
    }
}
