package com.didi.sdk.map.mapbusiness.departure.util;

import android.content.Context;

public class DimenUtil {

    /**
     * dp to pixels on the context's screen, rounded.
     */
    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
