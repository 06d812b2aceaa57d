/*
 * Shows a toast by passing a string resource id, duration and gravity straight to
 * ToastHelper.show, adding no logic of its own.
 */
package com.didi.sdk.view.toast;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.sdk.util.ToastHelper;

/**
 * Toast的工具类
 */

public class CustomToast {

    public CustomToast() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public static void show(Context context, int resId, int duration, int gravity) {
        ToastHelper.show(context, resId, duration, gravity);
    }

}
