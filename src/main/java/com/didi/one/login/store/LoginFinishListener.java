package com.didi.one.login.store;

import android.app.Activity;

/**
 * Told when the login page has finished a login, with that page, before it closes.
 */
public interface LoginFinishListener {
    void onFinish(Activity activity);
}
