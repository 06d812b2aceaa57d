/*
 * Map best-view component that hands presenter creation to CarResetMapFactory, passing the
 * business context's Context and args.type as the stage the factory switches on.
 */
package com.garmetro.guarana.component.reset;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.mapbest.MapBestDelegate;
import com.didi.onecar.component.mapbest.presenter.MapBestPresenter;
import com.garmetro.guarana.component.reset.factory.CarResetMapFactory;

public class GuaResetMapComponent extends MapBestDelegate {

    public GuaResetMapComponent() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Stage values the factory does not list still produce a presenter, the home one, so this
     * never yields null.
     */
    @Override
    protected MapBestPresenter onCreatePresenter(ComponentArgs args) {
        return new CarResetMapFactory().createPresenter(args.businessContext.getContext(), args.type);

    }
}
