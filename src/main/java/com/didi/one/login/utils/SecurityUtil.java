package com.didi.one.login.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

/**
 * The device's identifiers for the login requests: the install's security uuid (suuid, 32
 * upper-case hex characters made once and kept), the Android id, and a device id derived from
 * both. init gives it the context that the stored values need.
 */
public class SecurityUtil {

    private static final String PREFS_NAME = "one_login_security";
    private static final String KEY_SUUID = "suuid";

    private static Context sContext;
    private static String sUuid;

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * Made on the first call and kept in the app's preferences, so it stays the same for the
     * install (one made before init is kept in memory only).
     */
    public static synchronized String getUUID() {
        if (!TextUtils.isEmpty(sUuid)) {
            return sUuid;
        }
        SharedPreferences prefs = sContext == null ? null : sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String stored = prefs == null ? null : prefs.getString(KEY_SUUID, null);
        if (TextUtils.isEmpty(stored)) {
            stored = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
            if (prefs != null) {
                prefs.edit().putString(KEY_SUUID, stored).apply();
            }
        }
        sUuid = stored;
        return stored;
    }

    public static String getSUUID() {
        return getUUID();
    }

    public static String getAndroidID() {
        if (sContext == null) {
            return "";
        }
        String androidId = Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * Lower-case MD5 of the Android id and the suuid.
     */
    public static String getDeviceId() {
        return SignatureHelper.toMD5(getAndroidID() + getUUID()).toLowerCase(Locale.US);
    }
}
