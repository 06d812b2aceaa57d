package com.didi.sdk.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The ids the push channels gave this device (keys "getui_key", "xiaomi_key", "fcm_key") and the
 * push servers the common config names (e.g. "push_ip"), kept in the preferences "push_config".
 */
public class PushConfig {
    private static final String PREFERENCE_NAME = "push_config";

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /** the value kept under key, "" when none */
    public static String getPushId(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return "";
        }
        return preferences(context).getString(key, "");
    }

    /** keeps the value under key (an empty value removes it); true when it was written */
    public static boolean addPushId(Context context, String key, String value) {
        if (context == null || TextUtils.isEmpty(key)) {
            return false;
        }
        SharedPreferences.Editor editor = preferences(context).edit();
        if (TextUtils.isEmpty(value)) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        return editor.commit();
    }
}
