/*
 * Abstract component that pairs an operating-activity container view with an
 * OperatingActivityPresenter; subclasses build both, and bind links them so the view reports close
 * actions to the presenter.
 */
package com.didi.onecar.component.operatingactivity;

import android.view.ViewGroup;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.BaseComponent;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.operatingactivity.presenter.OperatingActivityPresenter;
import com.didi.onecar.component.operatingactivity.view.IOperatingActivityContainer;

public abstract class OperatingActivityComponent2 extends BaseComponent<IOperatingActivityContainer, OperatingActivityPresenter> {
    public OperatingActivityComponent2() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected abstract IOperatingActivityContainer onCreateView(ComponentArgs args, ViewGroup root);

    @Override
    protected abstract OperatingActivityPresenter onCreatePresenter(ComponentArgs args);

    @Override
    protected void bind(ComponentArgs args, IOperatingActivityContainer view, OperatingActivityPresenter presenter) {
        // OperatingActivityPresenter implements CloseListener, so this cast holds for whatever
        // presenter a subclass returns from onCreatePresenter.
        view.setCloseListener((IOperatingActivityContainer.CloseListener) presenter);
    }
}
