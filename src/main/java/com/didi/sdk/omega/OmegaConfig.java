/*
 * Stores whether the shake guide has been shown, as one boolean in a SharedPreferences file.
 * Reading returns false when nothing has been stored yet. Writing uses apply, which updates the
 * in-memory value at once and saves to disk in the background.
 */
package com.didi.sdk.omega;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.hotpatch.Hack;

public class OmegaConfig {

    private static final String prefsName = "omega_config";
    private static final String guideShowedKey = "guide_showed";

    public OmegaConfig() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static boolean isShakeGuideShowed(Context context) {
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
        return prefs.getBoolean(guideShowedKey, false);
    }

    public static void setShakeGuideShowed(Context context, boolean showed) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(prefsName, 0).edit();
        prefs.putBoolean(guideShowedKey, showed);
        prefs.apply();
    }
}
