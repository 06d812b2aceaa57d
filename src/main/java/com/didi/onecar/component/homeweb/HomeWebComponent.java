/*
 * Component base for the home web page: it builds a HomeWebView from the business context's
 * Context and hands the view and presenter to bindComponent. bind casts them to
 * HomeWebViewContract and HomeWebPresenter, so whatever supplies them must produce those types or
 * a ClassCastException follows.
 */
package com.didi.onecar.component.homeweb;

import android.content.Context;
import android.view.ViewGroup;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.CarIconConfig;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.base.ViewProvider;
import com.didi.onecar.component.homeweb.presenter.HomeWebPresenter;
import com.didi.onecar.component.homeweb.view.HomeWebView;
import com.didi.onecar.component.homeweb.view.HomeWebViewContract;

public abstract class HomeWebComponent extends CarIconConfig {

    public HomeWebComponent() {
        // hotpatch reference to the Hack class, never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected ViewProvider onCreateView(ComponentArgs args, ViewGroup container) {
        return createView(args, container);
    }

    @Override
    protected void bind(ComponentArgs args, ViewProvider view, IPresenter presenter) {
        bindComponent(args, (HomeWebViewContract) view, (HomeWebPresenter) presenter);
    }

    /**
     * Overrides must return a HomeWebViewContract; the view is created without a parent, and the
     * container argument is not used.
     */
    protected HomeWebViewContract createView(ComponentArgs args, ViewGroup container) {
        Context context = args.businessContext.getContext();
        return new HomeWebView(context);
    }

    /**
     * Empty hook; subclasses override it to connect the presenter and view, since nothing here
     * does so.
     */
    protected void bindComponent(ComponentArgs args, HomeWebViewContract view, HomeWebPresenter presenter) {
    }

}
