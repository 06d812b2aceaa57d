package com.didi.sdk.fastframe.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Client facts the payment requests carry. DEVICE_ID is the device id the host app hands in.
 */
public final class SystemUtil {
    /** The client kind the payment service knows this app by: "1" is Android. */
    public static final String CLIENT_TYPE = "1";
    public static final String MOBILE_TYPE = Build.MANUFACTURER + " " + Build.MODEL;
    public static final String OS_VERSION = "Android " + Build.VERSION.RELEASE;
    public static String DEVICE_ID = "";

    private SystemUtil() {
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** "WIFI", "MOBILE" (or the type's name), "" without network. */
    public static String getNetWorkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "";
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getTypeName();
        } catch (RuntimeException e) {
            return "";
        }
    }
}
