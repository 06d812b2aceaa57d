/*
 * Checks whether a package is installed by asking the PackageManager for its info.
 */
package com.didi.onekeyshare.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class Utils {

    /**
     * Whether a package of that name is installed on the device.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // With flags 0 only the basic package info is requested. An unknown package throws
            // NameNotFoundException, which is mapped to false.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
