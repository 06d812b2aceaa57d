/*
 * Builds the map-reset presenter for this component: args.type 1001 yields a HomeBestViewPresenter
 * created from the business context's Context, and any other type yields null.
 */
package com.garmetro.guarana.component.bestview;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.mapreset.MapResetComponent;
import com.didi.onecar.component.mapreset.presenter.MapResetPresenter;

public class BestViewComponent extends MapResetComponent {

    @Override
    protected MapResetPresenter onCreatePresenter(ComponentArgs args) {
        MapResetPresenter presenter = null;
        switch (args.type){
            case 1001:
                presenter = new HomeBestViewPresenter(args.businessContext.getContext());
                break;
        }

        return presenter;
    }
}
