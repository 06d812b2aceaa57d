/*
 * Abstract presenter for the banner view. It passes the Context to the base presenter, and every
 * subclass must implement setPageId.
 */
package com.didi.onecar.component.banner.presenter;

import android.content.Context;

import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.banner.view.BannerView;

/**
 * 下方业务气泡presenter
 */
public abstract class BannerPresenter extends IPresenter<BannerView> {

    public BannerPresenter(Context context) {
        super(context);
    }

    public abstract void setPageId(int pageId);//设置pageid，所有的BannerPresenter都需要设置pageId
}
