package com.didi.sdk.sidebar.sdk.commonapi;

import android.content.Context;
import android.text.TextUtils;

import com.didi.one.login.net.DevModeUrl;
import com.didi.one.login.net.LoginAPI;

/**
 * The hosts of the side bar's servers for the environment the app runs in: the test hosts while
 * the login layer is in test mode (LoginAPI.isTestNow), else the public ones.
 */
public class Consts {
    /** the common API (passenger profile, history, red points, settings) */
    public static final String COMMON_API = "https://common.api.example";
    public static final String COMMON_API_TEST = "http://common.test.example/qa";
    /** the config server (side bar operation entries) */
    public static final String CONF_API = "https://conf.example";
    public static final String CONF_API_TEST = "http://10.94.97.35:9011";
    /** the chauffeur gateway's app key and signing secret: this build has none of its own */
    private static final String DDRIVER_APP_KEY = "";
    private static final String DDRIVER_SIGN_SECRET = "";

    public static boolean isTestEnviroment(Context context) {
        return LoginAPI.isTestNow();
    }

    /**
     * The common API's base; in test mode the one the developer mode set, if any.
     */
    public static String getCommonApiByEnviroment(Context context) {
        if (!isTestEnviroment(context)) {
            return COMMON_API;
        }
        String devUrl = context == null ? null : DevModeUrl.getCommonApiUrl(context);
        return TextUtils.isEmpty(devUrl) ? COMMON_API_TEST : devUrl;
    }

    public static String getConfApiByEnviroment(Context context) {
        return isTestEnviroment(context) ? CONF_API_TEST : CONF_API;
    }

    public static String getDDriverDomain(Context context) {
        return isTestEnviroment(context) ? LoginAPI.getTestKDURL() : LoginAPI.getBaseKDURL();
    }

    public static String getDDriverAppKey(Context context) {
        return DDRIVER_APP_KEY;
    }

    public static String getDDriverSignSecret(Context context) {
        return DDRIVER_SIGN_SECRET;
    }
}
