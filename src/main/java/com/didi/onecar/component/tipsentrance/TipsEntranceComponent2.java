/*
 * Wires the tips entrance: onCreateView supplies a TipsEntranceViewImpl inflated against the
 * parent ViewGroup, onCreatePresenter supplies a TipsEntrancePresenter, and bind makes that
 * presenter the view's click listener.
 */
package com.didi.onecar.component.tipsentrance;

import android.view.ViewGroup;

import com.didi.onecar.base.BaseComponent;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.tipsentrance.presenter.TipsEntrancePresenter;
import com.didi.onecar.component.tipsentrance.view.TipsEntranceView;
import com.didi.onecar.component.tipsentrance.view.TipsEntranceViewImpl;

public class TipsEntranceComponent2 extends BaseComponent<TipsEntranceView, TipsEntrancePresenter> {


    public TipsEntranceComponent2() {
    }

    @Override
    protected void bind(ComponentArgs args, TipsEntranceView view, TipsEntrancePresenter presenter) {
        // Without this, taps on the entrance do nothing, because the view only forwards clicks to
        // a listener that has been set.
        view.setClickListener(presenter);
    }

    @Override
    protected TipsEntranceView onCreateView(ComponentArgs args, ViewGroup viewGroup) {
        return new TipsEntranceViewImpl(args.businessContext.getContext(), viewGroup);
    }

    @Override
    protected TipsEntrancePresenter onCreatePresenter(ComponentArgs args) {
        return new TipsEntrancePresenter(args.businessContext.getContext());
    }
}
