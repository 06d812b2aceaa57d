/*
 * Plugs the local tips presenter into the inherited tips component, building it from the business
 * context carried in the component arguments.
 */
package com.garmetro.guarana.component.tips;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.tips.TipsComponent2;
import com.didi.onecar.component.tips.presenter.TipsPresenter2;
import com.garmetro.guarana.component.tips.presenter.TipsPresenter;

public class TipsComponent extends TipsComponent2{

    @Override
    protected TipsPresenter2 onCreatePresenter(ComponentArgs args) {
        return new TipsPresenter(args.businessContext);
    }
}
