package com.didi.onecar.component.service.presenter;

import android.content.Context;

import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.service.view.ServiceView;

/**
 * The order service of a page ("order_svc"): the presenter that follows the page's order and
 * moves between the order's pages (IPresenter's goBack and forward).
 */
public abstract class ServicePresenter extends IPresenter<ServiceView> {

    public ServicePresenter(Context context) {
        super(context);
    }
}
