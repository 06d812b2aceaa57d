/*
 * Base activity that login fragments talk to; besides finish/jump and fragment switching,
 * subclasses supply error display and title bar control.
 */
package com.didi.one.login.base;

import android.support.v4.app.FragmentActivity;

import com.didi.one.login.FinishOrJumpListener;
import com.didi.one.login.FragmentSwitcher;

public abstract class LoginBaseActivity extends FragmentActivity
        implements FinishOrJumpListener, FragmentSwitcher {

    /**
     * Returns whether the activity displayed the message; LoginBaseFragment shows a toast when
     * this returns false.
     */
    public abstract boolean showError(String msg);

    public abstract boolean hideError();

    public abstract void setTitleBarLeftVisibility(int vis);

    public abstract void setTitleBarTxt(String s);

    public abstract void setTitleBarVisibility(int vis);

}
