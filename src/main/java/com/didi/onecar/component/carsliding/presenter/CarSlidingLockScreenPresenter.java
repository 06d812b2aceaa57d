/*
 * Car-sliding presenter for the lock screen that must also supply the lock screen's status,
 * through the StatusProvider interface.
 */
package com.didi.onecar.component.carsliding.presenter;

import com.didi.onecar.component.lockscreen.view.LockScreenFragment;
import com.didi.sdk.app.BusinessContext;

/**
 * <p> Description: 为lockscreen准备的车辆轮询
 */

public abstract class CarSlidingLockScreenPresenter extends CarSlidingPresenter implements LockScreenFragment.StatusProvider {
    public CarSlidingLockScreenPresenter(BusinessContext bc) {
        super(bc);
    }
}
