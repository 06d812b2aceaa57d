/*
 * Puts this package's NotOpenCityPresenter in place of the base presenter, so the not-open-city
 * view shows its own tip text; the rest of the component is inherited from NotOpenCityComponent2.
 */
package com.garmetro.guarana.component.notopencity;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.notopencity.NotOpenCityComponent2;
import com.didi.onecar.component.notopencity.presenter.NotOpenCityPresenter2;
import com.garmetro.guarana.component.notopencity.presenter.NotOpenCityPresenter;

public class NotOpenCityComponent extends NotOpenCityComponent2 {

    public NotOpenCityComponent() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected NotOpenCityPresenter2 onCreatePresenter(ComponentArgs args) {
        // The presenter receives the plain Context from the business context, not the business
        // context itself.
        return new NotOpenCityPresenter(args.businessContext.getContext());
    }
}
