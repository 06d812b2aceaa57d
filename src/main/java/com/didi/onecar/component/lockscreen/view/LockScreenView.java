/*
 * Declares the view calls LockScreenFragment implements: showing the waiting or arrived panel,
 * refreshing the car marker, reporting whether the lock screen is showing, and finishing.
 */
package com.didi.onecar.component.lockscreen.view;

import com.didi.onecar.base.DialogPage;
import com.didi.onecar.component.lockscreen.model.LockScreenWaitBean;

public interface LockScreenView extends DialogPage {
    void onViewShown();

    void showUnarrived(LockScreenWaitBean waitBean);

    void finishActivity();

    void showArrived(LockScreenWaitBean waitBean);

    boolean isLockScreenShowing();

    void refreshCarMarker();
}
