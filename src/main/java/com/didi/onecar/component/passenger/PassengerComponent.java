/*
 * Base component that pairs a passenger view with its presenter. Subclasses build the presenter
 * through newPassengerPresenter. The view is by default a form view built from the business
 * context. bind then connects the two by making the presenter the form's click listener.
 * Subclasses can change the view or the wiring by overriding createPassengerView or
 * bindPassengerForm.
 */
package com.didi.onecar.component.passenger;

import android.view.ViewGroup;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.CarIconConfig;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.base.ViewProvider;
import com.didi.onecar.component.passenger.presenter.BasePassengerPresenter;
import com.didi.onecar.component.passenger.view.PassengerFormView;
import com.didi.onecar.component.passenger.view.PassengerView;

public abstract class PassengerComponent extends CarIconConfig {

    public PassengerComponent() {
        // Never runs; keeps a reference to the hotpatch Hack class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    protected IPresenter onCreatePresenter(ComponentArgs args) {
        return newPassengerPresenter(args);
    }

    /**
     * Each subclass supplies this. The result must be a BasePassengerPresenter, because bind casts
     * to that type.
     */
    protected abstract BasePassengerPresenter newPassengerPresenter(ComponentArgs args);

    @Override
    protected ViewProvider onCreateView(ComponentArgs args, ViewGroup parent) {
        return createPassengerView(args, parent);
    }

    @Override
    protected void bind(ComponentArgs args, ViewProvider viewProvider, IPresenter iPresenter) {
        // Both casts throw ClassCastException if an override returns some other view or presenter
        // type.
        PassengerView passengerView = (PassengerView) viewProvider;
        BasePassengerPresenter passengerPresenter = (BasePassengerPresenter) iPresenter;
        bindPassengerForm(args, passengerView, passengerPresenter);
    }

    protected void bindPassengerForm(ComponentArgs args, PassengerView passengerView,
                                     BasePassengerPresenter passengerPresenter) {
        passengerView.setOnPassengerFormViewClickListener(passengerPresenter);
    }

    protected PassengerView createPassengerView(ComponentArgs args, ViewGroup parent) {
        return new PassengerFormView(args.businessContext.getContext());
    }


}
