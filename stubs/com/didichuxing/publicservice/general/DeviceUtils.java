/*
 * Stand-in for the public-service SDK (resource control: splash and pop-up promotions from the
 * resource server); the promotions are not rebuilt.
 */
package com.didichuxing.publicservice.general;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public class DeviceUtils {
    public static int getResolutionHight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getResolutionWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }
}
