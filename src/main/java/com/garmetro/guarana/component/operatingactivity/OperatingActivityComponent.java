/*
 * Builds the operating-activity component from GuaOperatingActivityPresenter and a stock
 * OperatingActivityContainerView. The base class calls onCreatePresenter and onCreateView. The
 * presenter then fills that container in its onAdd, with banner images or a failure state.
 */
package com.garmetro.guarana.component.operatingactivity;

import android.view.ViewGroup;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.operatingactivity.OperatingActivityComponent2;
import com.didi.onecar.component.operatingactivity.presenter.OperatingActivityPresenter;
import com.didi.onecar.component.operatingactivity.view.IOperatingActivityContainer;
import com.didi.onecar.component.operatingactivity.view.impl.OperatingActivityContainerView;
import com.garmetro.guarana.component.operatingactivity.presenter.impl.GuaOperatingActivityPresenter;

public class OperatingActivityComponent extends OperatingActivityComponent2 {

    public OperatingActivityComponent() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected OperatingActivityPresenter onCreatePresenter(ComponentArgs args) {
        return new GuaOperatingActivityPresenter(args.businessContext.getContext());
    }

    @Override
    protected IOperatingActivityContainer onCreateView(ComponentArgs args, ViewGroup sceneRootView) {
        // The view receives the hosting activity and the scene root view, whereas the presenter
        // receives only a Context.
        return new OperatingActivityContainerView(args.getActivity(), sceneRootView);
    }

}
