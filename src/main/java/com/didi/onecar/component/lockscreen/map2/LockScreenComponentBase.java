/*
 * Maps the component interface onto two factory methods and leaves init to subclasses.
 * getPresenter and getView delegate straight to createPresenter and createView.
 */
package com.didi.onecar.component.lockscreen.map2;

import android.view.ViewGroup;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.IComponent;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.base.ViewProvider;
import com.didi.onecar.component.carsliding.view.impl.CarSlidingView;

public abstract class LockScreenComponentBase implements IComponent {

    @Override
    public abstract void init(ComponentArgs componentContext, ViewGroup container);

    @Override
    public IPresenter getPresenter() {
        // Nothing is cached here: every call invokes createPresenter again and returns whatever it
        // yields.
        return createPresenter();
    }

    @Override
    public ViewProvider getView() {
        return createView();
    }

    public abstract CarSlidingView createView();

    public abstract com.didi.onecar.component.carsliding.presenter.CarSlidingPresenter createPresenter();

}
