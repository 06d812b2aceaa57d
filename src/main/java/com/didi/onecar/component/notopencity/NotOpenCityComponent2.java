/*
 * Abstract component whose view is a NotOpenCityViewImpl built from the business context's Context
 * and the container; bind adds no wiring of its own.
 */
package com.didi.onecar.component.notopencity;

import android.view.ViewGroup;

import com.didi.onecar.base.BaseComponent;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.notopencity.presenter.NotOpenCityPresenter2;
import com.didi.onecar.component.notopencity.view.NotOpenCityView;
import com.didi.onecar.component.notopencity.view.NotOpenCityViewImpl;

public abstract class NotOpenCityComponent2 extends BaseComponent<NotOpenCityView, NotOpenCityPresenter2> {
    public NotOpenCityComponent2() {
    }

    @Override
    protected void bind(ComponentArgs args, NotOpenCityView view, NotOpenCityPresenter2 presenter) {

    }

    @Override
    protected NotOpenCityView onCreateView(ComponentArgs args, ViewGroup container) {
        // The container is used for inflation only; the view is not attached to it.
        return new NotOpenCityViewImpl(args.businessContext.getContext(), container);
    }
}
