/*
 * Pairs a car-sliding presenter supplied by a subclass with a CarSlidingView built on the same
 * context and map, and attaches the view to the presenter during construction. The subclass
 * supplies createPresenter, which runs inside this constructor, before the subclass's own fields
 * are initialized. The pair is read back through getPresenter and getView.
 */
package com.didi.onecar.component.lockscreen.map.base;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.onecar.base.ComponentArgs;

public abstract class MapComponentBase {

    protected Context context;
    protected Map map;

    protected ComponentArgs componentContext;

    private com.didi.onecar.component.carsliding.presenter.CarSlidingPresenter presenter;
    private com.didi.onecar.component.carsliding.view.impl.CarSlidingView view;

    public MapComponentBase(Context context, Map map, ComponentArgs componentContext) {
        this.context = context;
        this.map = map;
        this.componentContext = componentContext;

        // context, map and componentContext are already assigned when this runs, so
        // createPresenter may use them.
        presenter = createPresenter();
        view = createView();
        // If createPresenter returns null, the view is still built but never attached.
        if (view != null && presenter != null) {
            presenter.setIView(view);
        }
    }

    private com.didi.onecar.component.carsliding.view.impl.CarSlidingView createView() {
        return new com.didi.onecar.component.carsliding.view.impl.CarSlidingView(context, map);
    }

    public abstract com.didi.onecar.component.carsliding.presenter.CarSlidingPresenter createPresenter();

    public com.didi.onecar.component.carsliding.presenter.CarSlidingPresenter getPresenter() {
        return presenter;
    }

    public final com.didi.onecar.component.carsliding.view.impl.CarSlidingView getView() {
        return view;
    }

}
