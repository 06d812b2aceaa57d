/*
 * Builds an order info bar whose view is the shared OrderInfoBarViewImpl and whose presenter is
 * GuaOrderInfoBarPresenter. The view and the presenter are both created from the context held by
 * the business context in the component arguments.
 */
package com.garmetro.guarana.component.orderinfobar;

import android.content.Context;
import android.view.ViewGroup;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.orderinfobar.AbsOrderInfoBar;
import com.didi.onecar.component.orderinfobar.presenter.OrderInfoBarPresenter;
import com.didi.onecar.component.orderinfobar.view.OrderInfoBarView;
import com.didi.onecar.component.orderinfobar.view.OrderInfoBarViewImpl;
import com.garmetro.guarana.component.orderinfobar.presenter.GuaOrderInfoBarPresenter;

public class OrderInfoBarComponent extends AbsOrderInfoBar {
    public OrderInfoBarComponent() {
        // Boolean.FALSE unboxes to false, so the print never runs.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected OrderInfoBarView onCreateView(ComponentArgs args, ViewGroup container) {
        return new OrderInfoBarViewImpl(args.businessContext.getContext());
    }

    @Override
    protected OrderInfoBarPresenter onCreatePresenter(ComponentArgs args) {
        Context context = args.businessContext.getContext();
        return new GuaOrderInfoBarPresenter(context);
    }
}
