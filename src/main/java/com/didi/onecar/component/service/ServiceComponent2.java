package com.didi.onecar.component.service;

import android.view.ViewGroup;

import com.didi.onecar.base.BaseComponent;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.service.presenter.ServicePresenter;
import com.didi.onecar.component.service.view.ServiceView;
import com.didi.onecar.component.service.view.ServiceViewImpl;

/**
 * The order service component ("order_svc") of the order pages; the business picks the presenter
 * for the page's type.
 */
public abstract class ServiceComponent2 extends BaseComponent<ServiceView, ServicePresenter> {

    @Override
    protected ServiceView onCreateView(ComponentArgs args, ViewGroup parent) {
        return new ServiceViewImpl();
    }

    @Override
    protected void bind(ComponentArgs args, ServiceView view, ServicePresenter presenter) {
    }
}
