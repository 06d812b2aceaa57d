/*
 * Builds the share card's view from the page's context and makes the presenter listen to its taps,
 * so a tap on a platform entry reaches the presenter's share logic.
 */
package com.didi.onecar.component.share;

import android.view.ViewGroup;

import com.didi.onecar.base.BaseComponent;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.share.presenter.AbsSharePresenter;
import com.didi.onecar.component.share.view.IShareView;
import com.didi.onecar.component.share.view.ShareView;

/**
 * The share card component ("share") of the end-of-trip page; the business supplies the presenter.
 */
public abstract class BaseShareComponent extends BaseComponent<IShareView, AbsSharePresenter> {

    @Override
    protected IShareView onCreateView(ComponentArgs args, ViewGroup parent) {
        return new ShareView(args.businessContext.getContext());
    }

    @Override
    protected void bind(ComponentArgs args, IShareView view, AbsSharePresenter presenter) {
        // Either part may be missing; then no listener is set, and ShareView ignores taps.
        if (view != null && presenter != null) {
            view.setOnShareClickListener(presenter);
        }
    }
}
