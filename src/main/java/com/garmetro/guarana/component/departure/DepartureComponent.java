/*
 * Swaps in a custom departure presenter. createPresenter builds a GuaDeparturePresenter from the
 * business context's Context. bind overrides the superclass bind without calling it, and only
 * connects the view's address-changed listener to the presenter's listener.
 */
package com.garmetro.guarana.component.departure;

import android.content.Context;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.departure.DepartureComponent2;
import com.didi.onecar.component.departure.presenter.DeparturePresenter;
import com.didi.onecar.component.departure.view.DepartureView;
import com.garmetro.guarana.component.departure.presenter.GuaDeparturePresenter;

public class DepartureComponent extends DepartureComponent2 {

    @Override
    public DeparturePresenter createPresenter(ComponentArgs args) {
        Context context = args.businessContext.getContext();
        return new GuaDeparturePresenter(context);
    }

    @Override
    public void bind(ComponentArgs args, DepartureView view,
                     DeparturePresenter presenter) {
        view.setAddressChangedListener(presenter.getNewDepartureAddrChangedListener());
    }
}
