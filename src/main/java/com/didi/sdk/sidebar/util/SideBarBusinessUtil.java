/*
 * Detects replies that ask for a login and starts the login flow from an Activity context.
 */
package com.didi.sdk.sidebar.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.didi.sdk.login.LoginHelper;
import com.didi.sdk.push.http.BaseObject;

public class SideBarBusinessUtil {
    private static final int LOGIN_REQUIRED_ERRNO = 101;

    /**
     * Returns true only when the reply is non-null, its errno is 101 and the context is an
     * Activity; in any other case no login is started.
     */
    public static boolean isRedirectToLogin(Context context, BaseObject baseObject) {
        if (baseObject != null && baseObject.errno == LOGIN_REQUIRED_ERRNO
                && context != null && (context instanceof FragmentActivity || context instanceof Activity)) {
            LoginHelper.Login(context);
            return true;
        }
        return false;
    }
}
