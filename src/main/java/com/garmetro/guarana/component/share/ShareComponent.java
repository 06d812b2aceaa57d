/*
 * Supplies the base share component with a GuaSharePresenter, created from the Android Context
 * held by the component arguments' business context.
 */
package com.garmetro.guarana.component.share;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.share.presenter.AbsSharePresenter;
import com.didi.onecar.component.share.BaseShareComponent;
import com.garmetro.guarana.component.share.presenter.GuaSharePresenter;

public class ShareComponent extends BaseShareComponent {
    @Override
    protected AbsSharePresenter onCreatePresenter(ComponentArgs args) {
        return new GuaSharePresenter(args.businessContext.getContext());
    }
}
