package com.garmetro.guarana.component.lockscreen;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.lockscreen.LockScreenComponent;
import com.didi.onecar.component.lockscreen.presenter.AbsLockScreenPresenter;

/**
 * The business's lock screen: while the order's page shows, the screen going off opens it.
 */
public class GuaLockScreenComponent extends LockScreenComponent {

    @Override
    protected IPresenter onCreatePresenter(ComponentArgs args) {
        return new AbsLockScreenPresenter(args.businessContext.getContext(), AbsLockScreenPresenter.LockScreenOrderStatus.UN_TRIP) {
            @Override
            public boolean canPickUp() {
                return true;
            }
        };
    }
}
