package com.didi.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.sdk.app.DIDIBaseApplication;

/**
 * What web pages keep in the app through the JS bridge (key to text), in the app's preferences.
 */
public class CacheSharedPreferences {
    static final String PREFS_NAME = "h5_native_cache";
    private static CacheSharedPreferences instance;

    private final SharedPreferences preferences;

    private CacheSharedPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized CacheSharedPreferences getInstance() {
        if (instance == null) {
            instance = new CacheSharedPreferences(DIDIBaseApplication.getAppContext());
        }
        return instance;
    }

    /** The text kept under the key, "" when none. */
    public String getNativeCache(String key) {
        return preferences.getString(key, "");
    }

    /** Keeps the text under the key; null removes it. */
    public void setNativeCache(String key, String value) {
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }
}
