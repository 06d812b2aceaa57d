/*
 * Reads the display's pixel size from the context's resources; DidiSCTXRoutePassenger.zoomTo
 * subtracts its margins from these values.
 */
package com.didi.map.google;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class Global {

    private Global() {
    }

    /** 屏幕宽（像素） */
    public static int getWindowWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /** 屏幕高（像素） */
    public static int getWindowHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
