/*
 * Component that creates no view, builds a RootBackPresenter from the business context, and picks
 * a sub-page navigator from its own arguments. getSubPageNavigator reads bizId and type from
 * getParams(). It returns the end-service factory for type 1015, the cancel-service factory for
 * 1020, and null for any other type. The two factory hooks are protected, so a subclass may
 * override them to return other navigators.
 */
package com.didi.onecar.component.subpage;

import android.view.ViewGroup;

import com.didi.onecar.base.BaseComponent;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.SubPageNavigator;
import com.didi.onecar.base.ViewProvider;
import com.didi.onecar.component.rootback.RootBackPresenter;
import com.didi.onecar.template.endservice.CancelServiceSubPageFactory;
import com.didi.onecar.template.endservice.EndServiceSubPageFactory;

public class SubPageComponent extends BaseComponent<ViewProvider, RootBackPresenter> {

    @Override
    protected void bind(ComponentArgs params, ViewProvider view, RootBackPresenter presenter) {

    }

    @Override
    protected ViewProvider onCreateView(ComponentArgs params, ViewGroup container) {
        // No view is made and bind is empty, so this component works only through its presenter
        // and navigator.
        return null;
    }

    @Override
    protected RootBackPresenter onCreatePresenter(ComponentArgs params) {
        return new RootBackPresenter(params.businessContext.getContext());
    }

    public final SubPageNavigator getSubPageNavigator() {
        ComponentArgs scene = getParams();
        String bizId = scene.bizId;
        int bizType = scene.type;
        RootBackPresenter presenter = getPresenter();
        SubPageNavigator navigator = null;

        // Example: type 1015 yields an EndServiceSubPageFactory wrapping the presenter, while type
        // 0 falls to default and leaves navigator null.
        switch (bizType) {
            case 1015:
                navigator = getEndServiceSubPageNavigator(bizId, presenter);
                break;
            case 1020:
                navigator = getCancelServiceSubPageNavigator(bizId, presenter);
                break;
            default:
                break;
        }
        return navigator;
    }


    /**
     * The default implementation ignores bizId and passes only the presenter.
     */
    protected SubPageNavigator getCancelServiceSubPageNavigator(String bizId, RootBackPresenter presenter) {
        return new CancelServiceSubPageFactory(presenter);
    }


    protected SubPageNavigator getEndServiceSubPageNavigator(String bizId, RootBackPresenter presenter) {
        return new EndServiceSubPageFactory(presenter);
    }
}
