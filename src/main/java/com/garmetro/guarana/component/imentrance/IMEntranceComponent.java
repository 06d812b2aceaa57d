/*
 * Creates the presenter for the IM entrance component, building a GuaImEntrancePresenter from the
 * Android context held in the component arguments' business context.
 */
package com.garmetro.guarana.component.imentrance;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.imentrance.AbsIMEntranceComponent;
import com.didi.onecar.component.imentrance.presenter.AbsIMEntrancePresenter;
import com.garmetro.guarana.component.imentrance.presenter.GuaImEntrancePresenter;

public class IMEntranceComponent extends AbsIMEntranceComponent {

    @Override
    protected AbsIMEntrancePresenter onCreatePresenter(ComponentArgs mComponentArgs) {
        return new GuaImEntrancePresenter(mComponentArgs.businessContext.getContext());
    }
}
