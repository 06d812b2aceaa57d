package com.didi.onecar.devmode;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.sdk.developermode.DevModePreference;

/**
 * The custom servers typed in on the developer screen: the business host (api), the push server
 * (kept with the app's developer settings), the environment of the payment pages (comment), the
 * activity parameter, the push app id and key, and whether the location is simulated (the
 * option).
 */
public class DevModeStorage {

    private static final String PREFS = "onecar_dev_mode";

    private static final String KEY_API = "api";
    private static final String KEY_COMMENT = "comment";
    private static final String KEY_ACTIVITY = "activity_param";
    private static final String KEY_OPTION = "option_checked";
    private static final String KEY_PUSH_APP_ID = "push_app_id";
    private static final String KEY_PUSH_APP_KEY = "push_app_key";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getApi(Context context) {
        return prefs(context).getString(KEY_API, "");
    }

    public static void saveApi(Context context, String api) {
        prefs(context).edit().putString(KEY_API, api).apply();
    }

    /**
     * The business host to use instead of the configured one ("" for none).
     */
    public static String getBizHostOverride(Context context) {
        return getApi(context);
    }

    public static String getPushIp(Context context) {
        String ip = DevModePreference.getPushIp(context);
        return ip != null ? ip : "";
    }

    public static void savePushIp(Context context, String ip) {
        DevModePreference.setPushIp(context, ip);
    }

    public static String getPushPort(Context context) {
        String port = DevModePreference.getPushPort(context);
        return port != null ? port : "";
    }

    public static void savePushPort(Context context, String port) {
        DevModePreference.setPushPort(context, port);
    }

    public static String getComment(Context context) {
        return prefs(context).getString(KEY_COMMENT, "");
    }

    public static void saveComment(Context context, String comment) {
        prefs(context).edit().putString(KEY_COMMENT, comment).apply();
    }

    /**
     * The environment the payment pages are opened in ("" for the released one).
     */
    public static String getOfflineEnv(Context context) {
        return getComment(context);
    }

    public static String getActivityParam(Context context) {
        return prefs(context).getString(KEY_ACTIVITY, "");
    }

    public static void saveActivityParam(Context context, String param) {
        prefs(context).edit().putString(KEY_ACTIVITY, param).apply();
    }

    public static boolean isOptionChecked(Context context) {
        return prefs(context).getBoolean(KEY_OPTION, false);
    }

    public static void saveOptionChecked(Context context, boolean checked) {
        prefs(context).edit().putBoolean(KEY_OPTION, checked).apply();
    }

    public static boolean isMockLocationEnabled(Context context) {
        return isOptionChecked(context);
    }

    public static String getPushAppId(Context context) {
        return prefs(context).getString(KEY_PUSH_APP_ID, "");
    }

    public static String getPushAppKey(Context context) {
        return prefs(context).getString(KEY_PUSH_APP_KEY, "");
    }

    /**
     * Forgets every custom setting.
     */
    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
        DevModePreference.setPushIp(context, "");
        DevModePreference.setPushPort(context, "");
    }
}
