/*
 * Stand-in for part of the Omega analytics SDK (monitoring on the device); nothing leaves the
 * machine.
 */
package com.didichuxing.omega.sdk.common.utils;

import android.os.Build;

public class CommonUtil {
    public static int getAPILevel() {
        return Build.VERSION.SDK_INT;
    }
}
