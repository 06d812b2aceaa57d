package com.didi.travel.psnger.global;

import android.content.Context;

/**
 * The application context the order SDK works with (set by DiDiTravelSDK.initialize).
 */
public class BizContext {

    private static Context sApplicationContext;

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static void setApplicationContext(Context context) {
        sApplicationContext = context != null ? context.getApplicationContext() : null;
    }
}
