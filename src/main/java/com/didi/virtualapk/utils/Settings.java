/*
 * Stores these flags and numbers in one private SharedPreferences file, using a prefix on each key
 * to keep the two kinds apart. Every write uses commit, so it is on disk before the setter
 * returns.
 */
package com.didi.virtualapk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.virtualapk.download.Module;

/**
 * Small records kept across launches: the version of each copied native library, and the modules
 * that have already made the app relaunch once.
 */
public class Settings {

    private static final String PREFS_NAME = "virtualapk_settings";

    public static int getSoVersion(Context context, String key) {
        // -1 means no version has been stored under this key yet.
        return prefs(context).getInt("so_" + key, -1);
    }

    public static void setSoVersion(Context context, String key, int version) {
        prefs(context).edit().putInt("so_" + key, version).commit();
    }

    public static boolean isPluginCausedRelaunch(Context context, Module module) {
        return prefs(context).getBoolean(relaunchKey(module), false);
    }

    public static void setPluginCausedRelaunch(Context context, Module module) {
        prefs(context).edit().putBoolean(relaunchKey(module), true).commit();
    }

    private static String relaunchKey(Module module) {
        // Module code, module version and app version all go into the key. For example, code
        // "pay", version 3 and app version "2.1" give "relaunch_pay_3_2.1". A new module or app
        // version therefore starts without the flag.
        return "relaunch_" + module.moduleCode + "_" + module.version + "_" + module.appVersion;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
