/*
 * Small static helpers: checks of the business id cached by SpUtills against fixed values, a
 * seconds-to-mm:ss formatter, and dp/px conversions that use the display density.
 */
package com.didi.sdk.numsecurity.utils;

import android.content.Context;

public class NsUtils {
    /**
     * 一秒钟有多少秒
     */
    private static final int SECOND = 1;
    /**
     * 一分钟有多少秒
     */
    private static final int MINUTE = 60;
    /**
     * 一小时有多少秒
     */
    private static final int HOUR = 60 * 60;

    /**
     * True for three fixed business ids; a missing id reads as null and gives false.
     */
    public static boolean isUber(Context context) {
        String bid = SpUtills.get(SpUtills.KEY_BUSINESS_ID, context);
        return "280".equals(bid) || "281".equals(bid) || "328".equals(bid);
    }

    public static boolean isBts(Context context) {
        String bid = SpUtills.get(SpUtills.KEY_BUSINESS_ID, context);
        return "259".equals(bid);
    }

    //把秒转化为时间的
    public static String secondToTime(int duration) {
        // Zero and negative durations both give "00:00".
        if (duration <= 0) {
            return "00:00";
        } else {
            StringBuilder sb = new StringBuilder();
            if (duration >= 0 && duration < MINUTE) {
                sb.append("00:").append(second(duration));
            } else if (duration >= MINUTE) {
                // Example: 125 gives min 2 and second 5, so "02:05". Minutes are not carried into
                // hours, so 3725 gives "62:05".
                int min = duration / MINUTE;
                int second = duration % MINUTE;
                if (min < 10) {
                    sb.append("0").append(min).append(":").append(second(second));
                } else {
                    sb.append(min).append(":").append(second(second));
                }
            }
            return sb.toString();
        }
    }

    public static String second(int second) {
        return second < 10 ? "0" + second : second + "";
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values; e.g. 50 px at
        // density 3 is 16.67, which becomes 17.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
