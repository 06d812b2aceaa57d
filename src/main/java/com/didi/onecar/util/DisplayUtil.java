/*
 * Converts dp to pixels by multiplying by the display density, and reads the screen size and the
 * status bar's height. Every int dp method goes through dipToPx, so they all round the same way.
 */
package com.didi.onecar.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp to pixel conversions (rounded to the nearest pixel).
 */
public class DisplayUtil {

    public static float dipToPxFloat(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dipToPx(Context context, float dp) {
        // Rounds to the nearest pixel: at density 2.75, 3dp is 8.25px and gives 8, and 5dp is
        // 13.75px and gives 14.
        return Math.round(dipToPxFloat(context, dp));
    }

    public static int dip2px(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int dp2pxInt(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int dpToPxSize(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Read from the context's current display metrics, so the value follows the current
        // configuration, such as orientation.
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * The height the status bar takes at the top of the activity's window.
     */
    public static int getTopInset(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // Once the window is laid out, the visible frame's top is the status bar's height. Before
        // that, or with no status bar, it is 0, and the system's status_bar_height dimension is
        // used instead.
        if (frame.top > 0) {
            return frame.top;
        }
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Gives 0 when the platform defines no such dimension.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
