/*
 * Replaces the base payment component's presenter with CarFormPayWayPresenter, which builds the
 * payment-method list from the current price estimate.
 */
package com.garmetro.guarana.component.formpayway;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.guaformpayment.GuaFormPaymentComponent;
import com.didi.onecar.component.guaformpayment.presenter.AbsGuaFormPayWayPresenter;
import com.garmetro.guarana.component.formpayway.presenter.CarFormPayWayPresenter;

public class FormPayWayComponent extends GuaFormPaymentComponent {

    public FormPayWayComponent() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected AbsGuaFormPayWayPresenter onCreatePresenter(ComponentArgs args) {
        // Like the other components here, only the Context from the business context reaches the
        // presenter.
        return new CarFormPayWayPresenter(args.businessContext.getContext());
    }
}
