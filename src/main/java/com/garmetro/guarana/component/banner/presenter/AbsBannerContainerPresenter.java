/*
 * Base for container banner presenters. It keeps the page id and shows the drawer bar on every
 * page except 1001. It also ties the banner view to page and removal events, so subclasses only
 * add their own cards.
 */
package com.garmetro.guarana.component.banner.presenter;

import android.content.Context;

import com.didi.onecar.component.banner.presenter.BannerPresenter;
import com.didi.onecar.component.banner.view.BannerView;

public abstract class AbsBannerContainerPresenter extends BannerPresenter {
    private int pageId;

    @Override
    public void setPageId(int pageId) {
        // Depends on the view already being set, since both branches call it straight away.
        this.pageId = pageId;
        if (this.pageId==1001) {
            mView.setDrawerBarVisible(false);
        } else{
            mView.setDrawerBarVisible(true);
        }
    }

    public int getPageId() {
        return pageId;
    }

    public BannerView getView() {
        return mView;
    }

    public AbsBannerContainerPresenter(Context context) {
        super(context);
    }

    @Override
    protected void onRemove() {
        // Dismisses the view and then refreshes it, so a removed presenter leaves no card on
        // screen.
        super.onRemove();
        mView.dismiss();
        mView.refresh();
    }

    @Override
    protected void onPageResume() {
        super.onPageResume();
        // The banner expands when the page resumes and collapses again when it stops.
        mView.expand();
    }

    @Override
    protected void onPageStop() {
        super.onPageStop();
        mView.collapse();
    }
}
