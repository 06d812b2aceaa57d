/*
 * Base sub-page navigator that offers no pages of its own: both page lookups return null. The two
 * goBackHome variants ask the held RootBackPresenter to return to the root page, one of them
 * passing a Bundle along, and then return null. If the presenter is null, going home does nothing.
 */
package com.didi.onecar.component.subpage;

import android.os.Bundle;

import com.didi.onecar.base.SubPageNavigator;
import com.didi.onecar.component.rootback.RootBackPresenter;
import com.didi.onecar.util.Logger2;

public class BaseSubPageNavigator implements SubPageNavigator {

    private static final String TAG = "BaseSubPageNavigator";

    private RootBackPresenter presenter;

    public BaseSubPageNavigator(RootBackPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Page getInitPage(int fromId) {
        return null;
    }

    @Override
    public Page getSubPageByEvent(String event) {
        return null;
    }

    /**
     * 返回起始页
     */
    public Page goBackHome() {
        if (presenter != null) {
            Logger2.log(TAG, "go back home");
            presenter.backToRoot();
        }
        // The return value is always null, whether or not the presenter was called.
        return null;
    }

    public Page goBackHome(Bundle bundle) {
        if (presenter != null) {
            Logger2.log(TAG, "go back home");
            presenter.backToRootWithBundle(bundle);
        }
        return null;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }
}
