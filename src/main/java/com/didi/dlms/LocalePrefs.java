/*
 * Process-wide singleton over the "dlms-pref" SharedPreferences file, holding one string under the
 * key "locale". The first Context passed fixes the file; later ones are ignored.
 */
package com.didi.dlms;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用来在配置文件里保存babel中转的locale.
 */
class LocalePrefs {
    private static LocalePrefs instance;
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;

    private LocalePrefs(Context cxt) {
        settings = cxt.getSharedPreferences("dlms-pref", 0);
        editor = settings.edit();
    }

    public static synchronized LocalePrefs getInstance(Context cxt) {
        if (instance == null) {
            instance = new LocalePrefs(cxt);
        }
        return instance;
    }

    public void saveLocale(String locale) {
        editor.putString("locale", locale);
        // commit writes synchronously before returning.
        editor.commit();
    }

    /**
     * Returns null until saveLocale has been called.
     */
    public String getSavedLocale() {
        return settings.getString("locale", null);
    }
}
