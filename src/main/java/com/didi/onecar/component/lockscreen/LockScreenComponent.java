/*
 * Adapts the generic component lifecycle to lock-screen types. View creation is handed to
 * createLockScreenView. Binding casts the view and presenter to the lock-screen types and passes
 * them to bindLockScreen. Both hooks do nothing by default, and the view hook returns null, so
 * subclasses are expected to override them.
 */
package com.didi.onecar.component.lockscreen;

import android.view.ViewGroup;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.ComponentBase;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.base.ViewProvider;
import com.didi.onecar.component.lockscreen.presenter.AbsLockScreenPresenter;
import com.didi.onecar.component.lockscreen.view.LockScreenBaseView;

public abstract class LockScreenComponent extends ComponentBase {


    @Override
    protected ViewProvider onCreateView(ComponentArgs componentContext, ViewGroup container) {
        return createLockScreenView(componentContext, container);
    }

    @Override
    protected void bind(ComponentArgs componentContext, ViewProvider view, IPresenter presenter) {
        // A non-null view or presenter of any other type makes these casts throw
        // ClassCastException before bindLockScreen runs.
        LockScreenBaseView loadingView = (LockScreenBaseView) view;
        AbsLockScreenPresenter loadingPresenter = (AbsLockScreenPresenter) presenter;
        bindLockScreen(componentContext, loadingView, loadingPresenter);
    }

    protected LockScreenBaseView createLockScreenView(ComponentArgs componentContext, ViewGroup container) {
        return null;
    }

    protected void bindLockScreen(ComponentArgs componentContext, LockScreenBaseView loadingView, AbsLockScreenPresenter loadingPresenter) {

    }
}
