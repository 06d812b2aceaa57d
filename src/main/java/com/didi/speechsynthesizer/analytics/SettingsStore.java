/*
 * Stores strings in one private preferences file; both methods open it by the same name, so a
 * value put is read back under its key.
 */
package com.didi.speechsynthesizer.analytics;

import android.content.Context;

/**
 * The speech module's own settings, in private preferences.
 */
final class SettingsStore {
    private static final String PREFS = "speech_synthesizer_settings";

    private SettingsStore() {
    }

    static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
