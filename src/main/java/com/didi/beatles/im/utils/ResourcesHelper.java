package com.didi.beatles.im.utils;

import android.content.Context;

/**
 * The IM module's name for the app's resource helper (com.didi.sdk.util.ResourcesHelper).
 */
public final class ResourcesHelper {
    private ResourcesHelper() {
    }

    public static String getString(Context context, int resId) {
        return com.didi.sdk.util.ResourcesHelper.getString(context, resId);
    }
}
