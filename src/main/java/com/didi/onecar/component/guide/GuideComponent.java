/*
 * Builds the guide screen as a component. The view hook returns a GuideLayout by default, the
 * presenter hook defers to a subclass's createPresenter, and the bind hook registers the presenter
 * as the view's listener for agreement clicks, button clicks, checkbox changes and page selection.
 * Subclasses need only supply a GuidePresenter, and may override createView or bindListeners to
 * change the view or the wiring.
 */
package com.didi.onecar.component.guide;

import android.view.ViewGroup;

import com.didi.onecar.base.CarIconConfig;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.base.ViewProvider;
import com.didi.onecar.component.guide.presenter.GuidePresenter;
import com.didi.onecar.component.guide.view.GuideLayout;
import com.didi.onecar.component.guide.view.GuideView;

public abstract class GuideComponent extends CarIconConfig {

    /**
     * 创建GuideView
     * @param parent
     * @return
     */
    @Override
    protected ViewProvider onCreateView(ComponentArgs args, ViewGroup parent) {
        return createView(args, parent);
    }

    /**
     * 创建presenter
     * @param args
     * @return
     */
    @Override
    protected IPresenter onCreatePresenter(ComponentArgs args) {
        return createPresenter(args);
    }

    @Override
    protected void bind(ComponentArgs args, ViewProvider viewProvider, IPresenter presenter) {
        // The casts hold because onCreateView and onCreatePresenter return what createView and
        // createPresenter build; a subclass that overrides those hooks directly must still return
        // a GuideView and a GuidePresenter.
        bindListeners(args, (GuideView) viewProvider, (GuidePresenter) presenter);
    }

    /**
     * 设置各种listener
     * @see GuideView.CheckChangeListener
     * @see GuideView.ButtonClickListener
     * @see GuideView.AgreementClickListener
     * @see GuideView.PageSelectListener
     * @param args
     * @param guideView
     * @param presenter
     */
    protected void bindListeners(ComponentArgs args, GuideView guideView, GuidePresenter presenter) {
        // If either is null, no listener is set and the view's callbacks reach no one.
        if (guideView != null && presenter != null) {
            guideView.setOnAgreementClickListener(presenter);
            guideView.setOnButtonClickListener(presenter);
            guideView.setOnCheckChangeListener(presenter);
            guideView.setOnPageSelectListener(presenter);
        }
    }

    /**
     * 创建GuideView
     *
     * @param parent
     * @return
     */
    protected GuideView createView(ComponentArgs args, ViewGroup parent) {
        // The view is built from the business context's Context rather than from parent, and it is
        // not added to parent here.
        return new GuideLayout(args.businessContext.getContext());
    }

    /**
     * 由子类决定创建presenter
     *
     * @param args
     * @return
     */
    protected abstract GuidePresenter createPresenter(ComponentArgs args);
}
