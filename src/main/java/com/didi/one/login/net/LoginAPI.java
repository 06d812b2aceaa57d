/*
 * Holds the static base URLs that login requests use and decides whether test servers apply.
 * setDebugMode or setDevModeListener picks a mode that steers isTestNow, and whichever runs last
 * wins. runTest and the PreRelease branch of isTestNow overwrite stored URLs as side effects, so
 * the getters' results depend on whether those ran first. getCommonURL(Context) works out its
 * answer from isTestNow and DevModeUrl on each call rather than reading the stored field.
 */
package com.didi.one.login.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.didi.hotpatch.Hack;

public class LoginAPI {

    private static Context context;
    private final static int listenerMode = 0x1;
    private final static int debugMode = 0x2;

    /**
     * Zero until a setter runs; zero matches neither mode constant, so isTestNow falls to its last
     * branch and returns testEnabled.
     */
    private static int mode;
    private static DevModeListener devModeListener;

    // 默认的线上的基准URL
    private static String baseKdUrl = "https://daijia.chauffeur.example";
    /**
     * baseKdUrl and testKdUrl are never reassigned here; their getters return them unchanged
     * whatever isTestNow says.
     */
    private static String testKdUrl = "https://test.chauffeur.example:9002";

    public static final String BASE_PASSPORT_URL = "https://epassport.ride.example/passport";
    public static final String BASE_COMMON_URL = "https://common.ride.example";
    public static final String BASE_XJ_URL = "http://smsgw.sms.example";

    public static final String TEST_PASSPORT_URL = "http://passport.qatest.ride.example/passport";
    public static final String TEST_COMMON_URL = "http://common.rdtest.ride.example/qa";
    public static final String TEST_XJ_URL = "http://passport.qatest.ride.example/";

    /**
     * These start at production values; runTest, setCommonURL and the PreRelease branch of
     * isTestNow can replace them.
     */
    private static String passportUrl = BASE_PASSPORT_URL;
    private static String commonUrl = BASE_COMMON_URL;
    private static String xjUrl = BASE_XJ_URL;

    public static String TAXI_SERVICE_TERM_WEB_URL = "https://page.ride.example/passenger/apps/clauses/terms-use/index.html";

    /**
     * Set to true only by setDebugMode and runTest and never reset to false, so later mode changes
     * still see it.
     */
    private static boolean testEnabled = false;

    public LoginAPI() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static void init(Context appContext) {
        context = appContext;
    }

    public static void setDebugMode() {
        mode = debugMode;
        testEnabled = true;
    }

    public static void setDevModeListener(DevModeListener listener) {
        devModeListener = listener;
        // Overrides an earlier setDebugMode call, but testEnabled stays true if that call already
        // set it.
        mode = listenerMode;
    }

    public static void setCommonAPI(String api) {
    }

    public static void setCommonURL(String url) {
        commonUrl = url;
    }

    public static void runTest() {
        // Switches all three stored URLs to test hosts only when a listener exists and reports
        // Undefine; in every other case nothing changes.
        if (devModeListener != null && devModeListener.getDevMode() == DevModeListener.LoginEnvironment.Undefine) {
            passportUrl = TEST_PASSPORT_URL;
            commonUrl = TEST_COMMON_URL;
            xjUrl = TEST_XJ_URL;
            testEnabled = true;
        }
    }

    public static boolean isTestNow() {
        boolean testNow = false;
        if (mode == listenerMode) {
            if (devModeListener != null) {
                // Release and PreRelease give false, Debug and Undefine give true; any other
                // answer, including null, falls back to testEnabled. getDevMode is called again
                // for each comparison.
                if (devModeListener.getDevMode() == DevModeListener.LoginEnvironment.Release) {
                    testNow = false;
                } else if (devModeListener.getDevMode() == DevModeListener.LoginEnvironment.Debug) {
                    testNow = true;
                } else if (devModeListener.getDevMode() == DevModeListener.LoginEnvironment.Undefine) {
                    testNow = true;
                } else if (devModeListener.getDevMode() == DevModeListener.LoginEnvironment.PreRelease) {
                    // Besides returning false, this branch rewrites passportUrl, so getPassportURL
                    // returns the pre-release host from then on.
                    testNow = false;
                    Log.d("LoginStore", "====== change to pre release mode =====");
                    //预发环境
                    passportUrl = "https://prepassport.ride.example/passport";
                    Log.d("LoginStore", "====== " + passportUrl + " =====");
                } else {
                    testNow = testEnabled;
                }
            } else {
                testNow = testEnabled;
            }
        } else if (mode == debugMode) {
            testNow = testEnabled;
        } else {
            testNow = testEnabled;
        }

        return testNow;
    }

    public static String getPassportURL() {
        return passportUrl;
    }

    /**
     * Returns the stored field, which setCommonURL and runTest may have changed;
     * getCommonURL(Context) ignores this field.
     */
    public static String getCommonURL() {
        return commonUrl;
    }

    public static String getCommonURL(Context context) {
        // Example: in test mode, if the DevModeUrl listener returns null or an empty string,
        // TextUtils.isEmpty is true and TEST_COMMON_URL is returned. Outside test mode
        // BASE_COMMON_URL is returned even after setCommonURL.
        return isTestNow() ? !TextUtils.isEmpty(DevModeUrl.getCommonApiUrl(context)) ? DevModeUrl.getCommonApiUrl(context) : TEST_COMMON_URL : BASE_COMMON_URL;
    }

    public static String getXjURL() {
        return xjUrl;
    }

    public static String getTestKDURL() {
        return testKdUrl;
    }

    public static String getBaseKDURL() {
        return baseKdUrl;
    }
}
