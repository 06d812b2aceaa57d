/*
 * Replaces the base departure confirmation component's presenter with
 * GuaDepartureConfirmPresenter. All other component behaviour comes from
 * DepartureConfirmComponent2.
 */
package com.garmetro.guarana.component.formconfirm;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.formconfirm.DepartureConfirmComponent2;
import com.didi.onecar.component.formconfirm.presenter.DepartureConfirmPresenter;
import com.garmetro.guarana.component.formconfirm.presenter.GuaDepartureConfirmPresenter;

public class DepartureConfirmComponent extends DepartureConfirmComponent2 {
    public DepartureConfirmComponent() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected DepartureConfirmPresenter onCreatePresenter(ComponentArgs args) {
        // The presenter gets only the Android Context taken from the component's business context,
        // not the whole ComponentArgs.
        return new GuaDepartureConfirmPresenter(args.businessContext.getContext());
    }
}
