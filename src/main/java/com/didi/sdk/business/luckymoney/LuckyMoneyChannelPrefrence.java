/*
 * Stores in private SharedPreferences a flag saying whether the lucky-money dialog may still be
 * shown.
 */
package com.didi.sdk.business.luckymoney;

import android.content.Context;
import android.content.SharedPreferences;

public class LuckyMoneyChannelPrefrence {

    private static final String PREFS_NAME = "lucky_money_config_sore_name";

    private static final String HUAWEI_SHOW_KEY = "huawei_show_414";

    public static boolean isHuaWeiShowDialog(Context context){
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to true, so the dialog is allowed until the flag is first written.
        return sp.getBoolean(HUAWEI_SHOW_KEY,  true);
    }

    public static void putHuaWeiShowDialog(Context context , boolean show) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(HUAWEI_SHOW_KEY, show).apply();
    }
}
