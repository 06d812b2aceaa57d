/*
 * Every getter reads one key of a single private preferences file, and every setter writes that
 * key with apply(). The value is in memory at once and reaches disk later. Getters give their own
 * default for a missing key. The mis configuration, the public service environment and HTTP DNS
 * default to true, every other switch defaults to false, and every address defaults to the empty
 * string. The environment is kept as an enum ordinal, so reordering DevModeUtil.DevEnvironment
 * changes what saved values mean.
 */
package com.didi.sdk.developermode;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The developer mode's settings (shared preferences "dev_mode_preference"): the server
 * environment, the addresses of the test servers and the debug switches. Unset, the app runs as
 * released: release environment, no switch on except the remote mis configuration.
 */
public class DevModePreference {
    /**
     * Renaming the file or any key below makes the saved values unreachable, and the getters fall
     * back to their defaults.
     */
    private static final String PREFERENCE_NAME = "dev_mode_preference";

    private static final String KEY_DEV_ENVIRONMENT = "dev_environment";
    private static final String KEY_MIS_CONFIG = "mis_config";
    private static final String KEY_MIS_CONFIG_TEST = "mis_config_test";
    private static final String KEY_PUBLIC_SERVICE_ENVIRONMENT = "public_service_environment";
    private static final String KEY_SIDE_BAR_SWITCH = "side_bar_switch";
    private static final String KEY_PRE_ENABLE = "pre_enable";
    private static final String KEY_WEBVIEW_DEBUG = "webview_debug";
    private static final String KEY_PACIFIC_SWITCH = "pacific_switch";
    private static final String KEY_HTTP_DNS = "http_dns";
    private static final String KEY_UPLOAD_OOM = "upload_oom";
    private static final String KEY_OMEGA_SDK_DEBUG = "omega_sdk_debug";
    private static final String KEY_COMMON_API_URL = "common_api_url";
    private static final String KEY_PUSH_IP = "push_ip";
    private static final String KEY_PUSH_PORT = "push_port";
    private static final String KEY_PUSH_FILE_IP = "push_file_ip";
    private static final String KEY_PUSH_FILE_PORT = "push_file_port";
    private static final String KEY_HELP_SERVICE_URL = "help_service_url";

    /**
     * The application context is used, so any context passed in reaches the same file.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        // apply() does not wait for the disk and reports no failure; a read right after it in the
        // same process already sees the new value.
        preferences(context).edit().putBoolean(key, value).apply();
    }

    private static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    /** the ordinal of DevModeUtil.DevEnvironment; RELEASE when unset */
    public static int getDevEnvironmentFlag(Context context) {
        // An unset key reads as the ordinal of RELEASE; callers turn the int back into the enum.
        return preferences(context).getInt(KEY_DEV_ENVIRONMENT, DevModeUtil.DevEnvironment.RELEASE.ordinal());
    }

    public static void setDevEnvironmentFlag(Context context, int ordinal) {
        // The ordinal is stored as given, without a range check, so a value outside the enum is
        // saved as is.
        preferences(context).edit().putInt(KEY_DEV_ENVIRONMENT, ordinal).apply();
    }

    /** the mis configuration is fetched from the network */
    public static boolean getMisConfigFlag(Context context) {
        // Unset, this reads true, so the configuration is fetched until the switch is turned off.
        return preferences(context).getBoolean(KEY_MIS_CONFIG, true);
    }

    public static void setMisConfigFlag(Context context, boolean flag) {
        putBoolean(context, KEY_MIS_CONFIG, flag);
    }

    /** the mis configuration requests ask for its test data */
    public static boolean getMisConfigTestFlag(Context context) {
        return preferences(context).getBoolean(KEY_MIS_CONFIG_TEST, false);
    }

    public static void setMisConfigTestFlag(Context context, boolean flag) {
        putBoolean(context, KEY_MIS_CONFIG_TEST, flag);
    }

    /** the promotion and number protection services are the online ones */
    public static boolean getPublicServiceEnvironmentFlag(Context context) {
        // Unset, this reads true, the online services.
        return preferences(context).getBoolean(KEY_PUBLIC_SERVICE_ENVIRONMENT, true);
    }

    public static void setPublicServiceEnviornmentFlag(Context context, boolean online) {
        putBoolean(context, KEY_PUBLIC_SERVICE_ENVIRONMENT, online);
    }

    public static boolean getSideBarSwitchFlag(Context context) {
        return preferences(context).getBoolean(KEY_SIDE_BAR_SWITCH, false);
    }

    public static void setSideBarSwitchFlag(Context context, boolean flag) {
        putBoolean(context, KEY_SIDE_BAR_SWITCH, flag);
    }

    /** the pre-release servers are used */
    public static boolean getPreEnable(Context context) {
        return preferences(context).getBoolean(KEY_PRE_ENABLE, false);
    }

    public static void setPreEnabble(Context context, boolean enable) {
        putBoolean(context, KEY_PRE_ENABLE, enable);
    }

    /** web pages can be debugged (WebView.setWebContentsDebuggingEnabled) */
    public static boolean getWebViewDebugEnable(Context context) {
        return preferences(context).getBoolean(KEY_WEBVIEW_DEBUG, false);
    }

    public static void setWebViewDebugEnabble(Context context, boolean enable) {
        putBoolean(context, KEY_WEBVIEW_DEBUG, enable);
    }

    /** the simulated positions of the "Pacific" business are used */
    public static boolean getPacificSwitchFlag(Context context) {
        return preferences(context).getBoolean(KEY_PACIFIC_SWITCH, false);
    }

    public static void setPacificSwitchFlag(Context context, boolean flag) {
        putBoolean(context, KEY_PACIFIC_SWITCH, flag);
    }

    public static boolean getHttpDnsEnable(Context context) {
        // Unset, this reads true: HTTP DNS is on unless turned off here.
        return preferences(context).getBoolean(KEY_HTTP_DNS, true);
    }

    public static void setHttpDnsEnable(Context context, boolean enable) {
        putBoolean(context, KEY_HTTP_DNS, enable);
    }

    public static boolean getIsUploadoomFlag(Context context) {
        return preferences(context).getBoolean(KEY_UPLOAD_OOM, false);
    }

    public static void setIsUploadoomFlag(Context context, boolean flag) {
        putBoolean(context, KEY_UPLOAD_OOM, flag);
    }

    public static boolean getOmegaSDKDebugFlag(Context context) {
        return preferences(context).getBoolean(KEY_OMEGA_SDK_DEBUG, false);
    }

    public static void setOmegaSDKDebugFlag(Context context, boolean flag) {
        putBoolean(context, KEY_OMEGA_SDK_DEBUG, flag);
    }

    public static String getCommonApiUrl(Context context) {
        // Unset, this reads as "", which DevModeLoginListener passes to the login module.
        return preferences(context).getString(KEY_COMMON_API_URL, "");
    }

    public static void setCommonApiUrl(Context context, String url) {
        putString(context, KEY_COMMON_API_URL, url);
    }

    public static String getPushIp(Context context) {
        // The push address and its port are both kept as strings; unset reads "", and nothing here
        // checks that a saved port is a number.
        return preferences(context).getString(KEY_PUSH_IP, "");
    }

    public static void setPushIp(Context context, String ip) {
        putString(context, KEY_PUSH_IP, ip);
    }

    public static String getPushPort(Context context) {
        return preferences(context).getString(KEY_PUSH_PORT, "");
    }

    public static void setPushPort(Context context, String port) {
        putString(context, KEY_PUSH_PORT, port);
    }

    public static String getPushFileIp(Context context) {
        return preferences(context).getString(KEY_PUSH_FILE_IP, "");
    }

    public static void setPushFileIp(Context context, String ip) {
        putString(context, KEY_PUSH_FILE_IP, ip);
    }

    public static String getPushFilePort(Context context) {
        return preferences(context).getString(KEY_PUSH_FILE_PORT, "");
    }

    public static void setPushFilePort(Context context, String port) {
        putString(context, KEY_PUSH_FILE_PORT, port);
    }

    public static String getHelpServiceHelp(Context context) {
        // This reads the same key that setHelpServiceUrl writes; unset, it reads "".
        return preferences(context).getString(KEY_HELP_SERVICE_URL, "");
    }

    public static void setHelpServiceUrl(Context context, String url) {
        putString(context, KEY_HELP_SERVICE_URL, url);
    }
}
