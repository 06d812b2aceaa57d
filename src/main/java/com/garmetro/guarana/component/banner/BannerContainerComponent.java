/*
 * Banner component that builds a container banner view and picks its presenter from the page type.
 * Page 1010 gets the on-service presenter and page 1005 the wait-response presenter. bind then
 * gives the presenter its view and passes the page type on as its page id.
 */
package com.garmetro.guarana.component.banner;

import android.content.Context;
import android.view.ViewGroup;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.banner.BannerComponent;
import com.didi.onecar.component.banner.presenter.BannerPresenter;
import com.didi.onecar.component.banner.view.BannerView;
import com.didi.onecar.component.banner.view.container.BannerContainerView;
import com.garmetro.guarana.component.banner.presenter.AbsBannerContainerPresenter;
import com.garmetro.guarana.component.banner.presenter.impl.OnServiceBannerPresenter;
import com.garmetro.guarana.component.banner.presenter.impl.WaitResponseBannerPresenter;

public class BannerContainerComponent extends BannerComponent {
    @Override
    protected BannerView onCreateView(ComponentArgs args, ViewGroup rootView) {
        return new BannerContainerView(args.businessContext.getContext());
    }

    @Override
    protected BannerPresenter onCreatePresenter(ComponentArgs args) {
        return createPresenter(args.businessContext.getContext(), args.type);
    }

    @Override
    protected void bind(ComponentArgs args, BannerView view, BannerPresenter presenter) {
        // The view is set before the page id, because the container presenter's setPageId uses the
        // view at once to set drawer bar visibility.
        presenter.setIView(view);
        presenter.setPageId(args.type);
    }

    private AbsBannerContainerPresenter createPresenter(Context context, int pageId) {
        // Any page type other than 1010 or 1005 falls through and gets a null presenter.
        switch (pageId) {
            case 1010:
               return new OnServiceBannerPresenter(context);
            case 1005:
                return new WaitResponseBannerPresenter(context);
        }

        return null;
    }
}
