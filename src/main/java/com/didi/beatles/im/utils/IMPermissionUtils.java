/*
 * Reports whether the app currently holds a permission, checked against the shared app context.
 */
package com.didi.beatles.im.utils;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.PermissionChecker;

import com.didi.beatles.im.IMContextInfoHelper;
import com.didi.hotpatch.Hack;

public class IMPermissionUtils {
    public IMPermissionUtils() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static boolean checkPermission(String permission) {
        boolean result = true;
        // On Android 6.0 and later, with a target SDK below 23, permissions can still be revoked
        // through app ops, which PermissionChecker takes into account; otherwise the plain context
        // check is used. A result of 0 means granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getTargetVersion() < 23) {
            if (PermissionChecker.checkSelfPermission(IMContextInfoHelper.getContext(), permission) != 0) {
                result = false;
            }
        } else if (IMContextInfoHelper.getContext().checkCallingOrSelfPermission(permission) != 0) {
            result = false;
        }
        return result;
    }

    private static int getTargetVersion() {
        // Returned when the package lookup fails, so a failed lookup counts as a target below 23.
        int targetVersion = 15;
        try {
            return IMContextInfoHelper.getContext().getPackageManager().getPackageInfo(IMContextInfoHelper.getContext().getPackageName(), 0).applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return targetVersion;
        }
    }
}
