/*
 * Base order info bar component that builds an OrderInfoBarViewImpl from the business context's
 * Context. It wires nothing in bind and returns null as the presenter, so subclasses that need a
 * presenter must override onCreatePresenter.
 */
package com.didi.onecar.component.orderinfobar;

import android.view.ViewGroup;

import com.didi.onecar.base.BaseComponent;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.orderinfobar.presenter.OrderInfoBarPresenter;
import com.didi.onecar.component.orderinfobar.view.OrderInfoBarView;
import com.didi.onecar.component.orderinfobar.view.OrderInfoBarViewImpl;

public abstract class AbsOrderInfoBar extends BaseComponent<OrderInfoBarView, OrderInfoBarPresenter> {

    /**
     * Intentionally empty: the view and presenter are not connected here.
     */
    @Override
    protected void bind(ComponentArgs componentArgs, OrderInfoBarView view, OrderInfoBarPresenter presenter) {

    }

    @Override
    protected OrderInfoBarView onCreateView(ComponentArgs componentArgs, ViewGroup container) {
        return new OrderInfoBarViewImpl(componentArgs.businessContext.getContext());
    }

    @Override
    protected OrderInfoBarPresenter onCreatePresenter(ComponentArgs componentArgs) {
        return null;
    }
}
