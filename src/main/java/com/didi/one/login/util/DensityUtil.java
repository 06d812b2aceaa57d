package com.didi.one.login.util;

import android.content.Context;

/**
 * Converts sizes given in dp to pixels of the current screen.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
