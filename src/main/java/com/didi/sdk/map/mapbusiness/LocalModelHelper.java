/*
 * Stores one flag in a private SharedPreferences file to record whether the depart notification
 * has been loaded. Access goes through a lazily created instance returned by getInstance.
 */
package com.didi.sdk.map.mapbusiness;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalModelHelper {

    private final String preferencesName="mapbusiness_sp";
    private final String departNotificationKey = "hasLoadDepartNotication";

    private static LocalModelHelper instance;

    private LocalModelHelper(){};

    public static LocalModelHelper getInstance() {
        if (instance == null)
            instance = new LocalModelHelper();
        return instance;
    }
    /**
     * Returns null when context is null, so reads then yield false and writes are skipped.
     */
    private SharedPreferences getPreferences(Context context) {
        return context == null ? null : context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    /**
     * 是否加载过通知广播
     * @param context 上下文
     * @return 是否加载过
     */
    public boolean isHasLoadDepartNotication(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences != null ? preferences.getBoolean(departNotificationKey, false): false;
    }

    /**
     * 设置已加载过通知广播
     * @param context 上下文
     */
    public void setHasLoadDepartNotication(Context context) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            // commit writes synchronously; nothing in this class resets the flag, so once set it
            // stays true.
            preferences.edit().putBoolean(departNotificationKey, true).commit();
        }
    }
}
