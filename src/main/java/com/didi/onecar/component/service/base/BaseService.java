package com.didi.onecar.component.service.base;

import android.content.Context;

import com.didi.onecar.component.service.presenter.AbsServicePresenter;

/**
 * The order service of a page with a live order (waiting for a driver): an
 * {@link AbsServicePresenter} that takes the page's requests, such as cancelling the order.
 */
public abstract class BaseService extends AbsServicePresenter {

    public BaseService(Context context) {
        super(context);
    }
}
