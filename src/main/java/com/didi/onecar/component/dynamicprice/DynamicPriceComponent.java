/*
 * Base component for the dynamic price feature. onCreateView hands off to createComponentView,
 * which by default yields an EmptyComponentView. bind casts the generic view and presenter to
 * ComponentView and DynamicPricePresenter and passes them to onBindComponent, which does nothing
 * by default. Subclasses override these two hooks rather than the base methods.
 */
package com.didi.onecar.component.dynamicprice;

import android.view.ViewGroup;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.BaseComponent;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.base.ViewProvider;
import com.didi.onecar.component.dynamicprice.presenter.DynamicPricePresenter;
import com.didi.onecar.component.dynamicprice.view.ComponentView;
import com.didi.onecar.component.dynamicprice.view.EmptyComponentView;

public abstract class DynamicPriceComponent extends BaseComponent{
    public DynamicPriceComponent() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected ViewProvider onCreateView(ComponentArgs args, ViewGroup parent) {
        return createComponentView(args, parent);
    }

    @Override
    protected void bind(ComponentArgs args, ViewProvider view, IPresenter presenter) {
        // The presenter from onCreatePresenter must be a DynamicPricePresenter, or this cast
        // throws ClassCastException.
        onBindComponent(args, (ComponentView) view, (DynamicPricePresenter)presenter);
    }

    protected ComponentView createComponentView(ComponentArgs args, ViewGroup parent) {
        return new EmptyComponentView(args.businessContext.getContext());
    }

    protected void onBindComponent(ComponentArgs args, ComponentView view, DynamicPricePresenter presenter) {
        // default do nothing
    }
}
