/*
 * Thin wrappers that read strings, string arrays, colors, pixel sizes and display metrics from the
 * context's Resources; an unknown id is left to Resources to throw NotFoundException.
 */
package com.didi.sdk.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Reads resources through a context.
 */
public final class ResourcesHelper {
    private ResourcesHelper() {
    }

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static String getString(Context context, int resId, Object... formatArgs) {
        return context.getResources().getString(resId, formatArgs);
    }

    public static String[] getStringArray(Context context, int resId) {
        return context.getResources().getStringArray(resId);
    }

    public static int getColor(Context context, int resId) {
        // From Android 6.0 the theme-aware getColor is used so theme-dependent colors resolve;
        // older versions only have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getResources().getColor(resId, context.getTheme());
        }
        return context.getResources().getColor(resId);
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        // Rounds to whole pixels, and a nonzero dimension never becomes 0.
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
