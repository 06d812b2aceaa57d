/*
 * Presenter for the order info bar view that adds nothing beyond passing its Context to
 * IPresenter.
 */
package com.didi.onecar.component.orderinfobar.presenter;

import android.content.Context;

import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.orderinfobar.view.OrderInfoBarView;

public class OrderInfoBarPresenter extends IPresenter<OrderInfoBarView> {

    public OrderInfoBarPresenter(Context context) {
        super(context);
    }
}
