package com.didi.sdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.didi.sdk.app.DIDIBaseApplication;

/**
 * Window sizes and unit conversion. mContext is the application context (the app's, when this
 * class is first used after the app started; init sets it otherwise).
 */
public final class WindowUtil {
    public static Context mContext = DIDIBaseApplication.getAppContext();

    private WindowUtil() {
    }

    public static void init(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static int getWindowWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getWindowHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** The status bar height from the system dimension, 0 when it has none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dip2px(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
