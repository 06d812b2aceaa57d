package com.didi.sdk.onehotpatch.commonstatic.util;

import android.content.Context;

/**
 * The app's facts a hot patch is checked against.
 */
public class UtilsHub {

    /** the app's version name and code, as patches name their target */
    public static String getVersionNameAndCode(Context context) {
        return com.didi.easypatch.lib.util.UtilsHub.getVersionNameAndCode(context);
    }
}
