/*
 * Presenter base used by the lock screen: it forwards construction to SctxBasePresenter and
 * declares the LockScreenFragment.StatusProvider interface for subclasses.
 */
package com.didi.onecar.component.sctx.presenter;

import android.content.Context;

import com.didi.common.navigation.SctxPassenger;
import com.didi.onecar.component.lockscreen.view.LockScreenFragment;
import com.didi.sdk.home.model.BusinessInfo;

/**
 * 锁屏Presenter基类
 */
public abstract class LockScreenSctxPresenter extends SctxBasePresenter implements LockScreenFragment.StatusProvider {

    public LockScreenSctxPresenter(Context context, BusinessInfo businessInfo, SctxPassenger passenger) {
        super(context, businessInfo, passenger);
    }
}
