/*
 * Thin static wrappers over Resources and Context lookups, plus a helper that pads a number to two
 * digits.
 */
package com.didi.onecar.component.infowindow.helper;

import android.content.Context;
import android.content.res.Resources;

public class ResourceUtils {
    public static int getDimension(Resources res,int resId) {
        return res.getDimensionPixelSize(resId);
    }
    public static int getInteger(Resources res,int resId) {
        return res.getInteger(resId);
    }
    public static int getColor(Resources res, int resId) {
        return res.getColor(resId);
    }
    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }
    /**
     * Pads only values below 10. For example, 7 gives "07" and 12 gives "12".
     */
    public static String formatTwoDigits(int n){
        if (n < 10) {
            return "0" + n;
        } else {
            return Integer.toString(n);
        }
    }
}
