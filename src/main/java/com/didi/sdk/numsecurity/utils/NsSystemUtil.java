package com.didi.sdk.numsecurity.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's own facts number protection sends with its requests.
 */
public class NsSystemUtil {

    /** the app's version name, "" when unknown */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
