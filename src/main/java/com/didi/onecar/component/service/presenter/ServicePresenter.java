package com.didi.onecar.component.service.presenter;

import android.content.Context;
import android.os.Bundle;

import com.didi.onecar.base.FragmentRouter;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.service.view.ServiceView;

/**
 * The order service of a page ("order_svc"): the presenter that follows the page's order and
 * moves between the order's pages.
 */
public abstract class ServicePresenter extends IPresenter<ServiceView> {

    public ServicePresenter(Context context) {
        super(context);
    }

    /**
     * Leaves this page for the one before it.
     */
    protected void goBack() {
        FragmentRouter router = getPageSwitcher();
        if (router != null) {
            router.popFragment();
        }
    }

    /**
     * Leaves this page for the one before it, handing it the bundle.
     */
    protected void goBack(Bundle bundle) {
        FragmentRouter router = getPageSwitcher();
        if (router != null) {
            router.popFragmentWithBundle(bundle);
        }
    }
}
