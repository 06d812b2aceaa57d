package com.tencent.wxop.stat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for Tencent's statistics SDK (wxop.stat, not served by a registry): the reporting
 * settings. The app key and install channel come from the manifest's meta-data TA_APPKEY and
 * InstallChannel; the custom user id and the local mid are kept in preferences.
 */
public class StatConfig {
    static final String PREFS = "wxop_stat_config";
    private static final String KEY_CUSTOM_USER_ID = "custom_user_id";
    private static final String KEY_LOCAL_MID = "local_mid";

    private static final int MAX_REPORT_EVENT_LENGTH = 4096;

    public static String getAppKey(Context context) {
        return metaData(context, "TA_APPKEY");
    }

    public static String getInstallChannel(Context context) {
        return metaData(context, "InstallChannel");
    }

    public static String getCustomUserId(Context context) {
        return prefs(context).getString(KEY_CUSTOM_USER_ID, null);
    }

    /**
     * The mid stored on this device, without asking any server; null when there is none.
     */
    public static String getLocalMidOnly(Context context) {
        return prefs(context).getString(KEY_LOCAL_MID, null);
    }

    public static int getMaxReportEventLength() {
        return MAX_REPORT_EVENT_LENGTH;
    }

    static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String metaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? null : value.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
