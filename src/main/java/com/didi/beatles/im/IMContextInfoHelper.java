package com.didi.beatles.im;

import android.content.Context;

/**
 * The application context the IM module works with; IMEngine.getInstance sets it.
 */
public class IMContextInfoHelper {
    private static Context context;

    public static void init(Context context) {
        if (context != null) {
            IMContextInfoHelper.context = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }
    }

    public static Context getContext() {
        return context;
    }
}
