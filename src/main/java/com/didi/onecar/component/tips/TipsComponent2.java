package com.didi.onecar.component.tips;

import android.view.ViewGroup;

import com.didi.onecar.base.BaseComponent;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.tips.presenter.TipsPresenter2;
import com.didi.onecar.component.tips.view.TipsContract;
import com.didi.onecar.component.tips.view.TipsView2;

/**
 * The tips card (tip the driver after the trip): the driver, the tip amounts to pick from and the
 * confirm button, whose taps go to the presenter. A business may supply its own presenter.
 */
public class TipsComponent2 extends BaseComponent<TipsContract, TipsPresenter2> {

    @Override
    protected TipsContract onCreateView(ComponentArgs args, ViewGroup parent) {
        return new TipsView2(args.businessContext.getContext());
    }

    @Override
    protected TipsPresenter2 onCreatePresenter(ComponentArgs args) {
        return new TipsPresenter2(args.businessContext.getContext());
    }

    @Override
    protected void bind(ComponentArgs args, TipsContract view, TipsPresenter2 presenter) {
        if (view != null && presenter != null) {
            view.setConfirmListener(presenter);
        }
    }
}
