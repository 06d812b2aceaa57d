/*
 * Opens the login library's login activity for the caller's own package; a null context does
 * nothing.
 */
package com.didi.sdk.login;

import android.content.Context;

import com.didi.one.login.LoginFacade;

/**
 * Sends the user to the login page.
 */
public final class LoginHelper {
    private LoginHelper() {
    }

    public static void Login(Context context) {
        if (context != null) {
            LoginFacade.go2LoginActivity(context, context.getPackageName(), null);
        }
    }
}
