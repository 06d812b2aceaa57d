/*
 * Keeps two kinds of values in one app-wide preferences file: whether the bottom bar is collapsed,
 * defaulting to false, and a per-banner safety-video play timestamp, defaulting to 0 when never
 * stored. Each banner gets its own key, made of the fixed prefix plus the banner string.
 */
package com.didi.onecar.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.sdk.util.TextUtil;

public class SharedPrefsHelper {

    private static final String PREFS_NAME_GLOBAL = "com.didichuxing.onecar.shared_prefs.global";

    private static final String KEY_BOTTOM_BAR_COLLAPSE_STATE = "bottom_bar_collapse_state";

    private static final String KEY_BANNER_SAFETY_VIDEO_PLAY_TIMESTAMP_PREFIX = "banner_safety_video_play_timestamp_";

    public SharedPrefsHelper() {
    }

    public static void setBottomBarCollapsed(Context context, boolean collapsed) {
        SharedPreferences prefs = getPrefs(context);
        // commit writes synchronously on the calling thread, unlike the apply used for timestamps,
        // which writes in the background.
        prefs.edit().putBoolean(KEY_BOTTOM_BAR_COLLAPSE_STATE, collapsed).commit();
    }

    public static boolean isBottomBarCollapsed(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean(KEY_BOTTOM_BAR_COLLAPSE_STATE, false);
    }

    public static void setSafetyVideoPlayTimestamp(Context context, String banner, long time) {
        // An empty banner would reduce to the bare prefix key, so nothing is stored.
        if (TextUtil.isEmpty(banner)) {
            return;
        }
        final String key = KEY_BANNER_SAFETY_VIDEO_PLAY_TIMESTAMP_PREFIX + banner;
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putLong(key, time).apply();
    }

    public static long getSafetyVideoPlayTimestamp(Context context, String banner) {
        // No empty check here; a banner with no stored value reads as 0, and a null banner becomes
        // the text null in the key.
        final String key = KEY_BANNER_SAFETY_VIDEO_PLAY_TIMESTAMP_PREFIX + banner;
        SharedPreferences prefs = getPrefs(context);
        return prefs.getLong(key, 0);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME_GLOBAL, Context.MODE_APPEND);
    }

}
