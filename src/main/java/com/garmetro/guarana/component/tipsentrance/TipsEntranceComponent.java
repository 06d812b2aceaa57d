/*
 * Swaps in the local tips entrance presenter for the inherited entrance component, constructing it
 * with only the Android context taken from the component's business context.
 */
package com.garmetro.guarana.component.tipsentrance;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.tipsentrance.TipsEntranceComponent2;
import com.didi.onecar.component.tipsentrance.presenter.TipsEntrancePresenter;
import com.garmetro.guarana.component.tipsentrance.presenter.GuaTipsEntrancePresenter;

public class TipsEntranceComponent extends TipsEntranceComponent2{
    @Override
    protected TipsEntrancePresenter onCreatePresenter(ComponentArgs args) {
        return new GuaTipsEntrancePresenter(args.businessContext.getContext());
    }
}
