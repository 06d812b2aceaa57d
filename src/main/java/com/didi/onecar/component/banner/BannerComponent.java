/*
 * Abstract banner component for the lower area of the page. It creates a BannerContainerView from
 * the business context's Context as its view, does no view–presenter wiring of its own, and leaves
 * creating the BannerPresenter to subclasses.
 */
package com.didi.onecar.component.banner;

import android.view.ViewGroup;

import com.didi.onecar.base.BaseComponent;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.banner.presenter.BannerPresenter;
import com.didi.onecar.component.banner.view.BannerView;
import com.didi.onecar.component.banner.view.container.BannerContainerView;

/**
 * 下方banner组件
 */
public abstract class BannerComponent extends BaseComponent<BannerView,BannerPresenter> {

    @Override
    protected BannerView onCreateView(ComponentArgs args, ViewGroup viewGroup) {
        return new BannerContainerView(args.businessContext.getContext());
    }

    /**
     * Intentionally empty, so this method connects nothing between the view and the presenter.
     */
    @Override
    protected void bind(ComponentArgs componentArgs, BannerView bannerView, BannerPresenter bannerPresenter) {
    }

    @Override
    protected abstract BannerPresenter onCreatePresenter(ComponentArgs componentArgs);
}
