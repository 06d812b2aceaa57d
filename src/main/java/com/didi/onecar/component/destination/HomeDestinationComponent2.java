/*
 * Abstract component that pairs a DestinationView with a DestinationPresenter supplied by a
 * subclass. Binding registers the presenter as the view's click callback, so taps and
 * guessed-destination picks on the view reach presenter methods.
 */
package com.didi.onecar.component.destination;

import android.view.ViewGroup;

import com.didi.onecar.base.CarIconConfig;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.destination.presenter.DestinationPresenter;
import com.didi.onecar.component.destination.view.DestinationContract;
import com.didi.onecar.component.destination.view.DestinationView;

public abstract class HomeDestinationComponent2 extends CarIconConfig<DestinationContract, DestinationPresenter> {
    @Override
    protected void bind(ComponentArgs args, DestinationContract view, DestinationPresenter presenter) {
        view.setClickListener(presenter);
    }

    @Override
    protected abstract DestinationPresenter onCreatePresenter(ComponentArgs args);

    @Override
    protected DestinationContract onCreateView(ComponentArgs args, ViewGroup parent) {
        // The view is built from the business context's Context, and parent is not used.
        return new DestinationView(args.businessContext.getContext());
    }
}
