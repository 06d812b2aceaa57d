/*
 * Base component for the departure confirmation panel. It always builds a DepartureConfirmView
 * from the business context and parent, and leaves presenter creation to subclasses. It binds
 * nothing, so the presenter drives the view only through the view's setters.
 */
package com.didi.onecar.component.formconfirm;

import android.view.ViewGroup;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.BaseComponent;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.formconfirm.presenter.DepartureConfirmPresenter;
import com.didi.onecar.component.formconfirm.view.DepartureConfirmView;
import com.didi.onecar.component.formconfirm.view.IDepartureConfirmView;

public abstract class DepartureConfirmComponent2 extends BaseComponent<IDepartureConfirmView,DepartureConfirmPresenter> {
    public DepartureConfirmComponent2() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected IDepartureConfirmView onCreateView(ComponentArgs args, ViewGroup parent) {
        return new DepartureConfirmView(args.businessContext.getContext(),parent);
    }

    @Override
    protected abstract DepartureConfirmPresenter onCreatePresenter(ComponentArgs args);

    /**
     * Nothing is wired here, and IDepartureConfirmView declares no listener to connect.
     */
    @Override
    protected void bind(ComponentArgs args, IDepartureConfirmView view, DepartureConfirmPresenter presenter) {

    }
}
