/*
 * Thin wrappers over one private SharedPreferences file named by NAME, storing strings and ints
 * under the key constants declared here. Writes use apply, so the disk write happens in the
 * background, while a read right after a push in the same process already sees the new value.
 */
package com.didi.sdk.numsecurity.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtills {

    // 保存车主端上一次的修改次数
    public static final String KEY_MODIFY_TEL = "ns_modify_tel";
    // 保存车主端弹出框的次数
    public static final String KEY_TECH_DIALOG_SHOW_TIMES = "ns_tech_show_times";
    public static final String KEY_BUSINESS_ID = "key_business_id";
    public static final String KEY_ORDER_ID = "key_order_id";

    public static final int DEFAULT_VALUE_ZERO = 0;

    private static final String NAME = "ns_config";
    @Deprecated
    public static final String KEY_CACHE_CALLED_NUMBER = "cacheCalledNumber";
    public static final String KEY_CACHE_NUMBER = "cacheNumber";
    public static final String KEY_CONFIG = "config";
    public static final String KEY_NEW_CONFIG = "new_config";

    public static void push(String key, String value, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String get(String key, Context context) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // A missing key reads as null, so callers must handle a business id that was never stored.
        return sp.getString(key, null);
    }

    public static void pushInt(String key, int value, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getInt(String key, Context context) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // A missing int key reads as 0.
        return sp.getInt(key, DEFAULT_VALUE_ZERO);
    }

    /**
     * Example: a stored 2 becomes 3, and a missing key becomes 1.
     */
    public static void addOne(String key, Context context) {
        int times = getInt(key, context);
        pushInt(key, ++times, context);
    }

}
