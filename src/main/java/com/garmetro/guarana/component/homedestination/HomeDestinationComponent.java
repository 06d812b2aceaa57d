/*
 * Replaces the base home destination component's presenter with HomeDestinationPresenter.
 */
package com.garmetro.guarana.component.homedestination;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.destination.HomeDestinationComponent2;
import com.didi.onecar.component.destination.presenter.DestinationPresenter;

public class HomeDestinationComponent extends HomeDestinationComponent2 {

    public HomeDestinationComponent() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected DestinationPresenter onCreatePresenter(ComponentArgs args) {
        // Unlike the other components here, this presenter receives the full business context as
        // well as its Android Context.
        return new HomeDestinationPresenter(args.businessContext, args.businessContext.getContext());
    }
}
