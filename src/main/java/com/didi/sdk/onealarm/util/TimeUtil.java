/*
 * Formats a millisecond duration as clock text, two digits per field, dropping whole days.
 */
package com.didi.sdk.onealarm.util;

public class TimeUtil {

    /**
     * 转为HH:mm:ss形式
     * @param mss 要转换的毫秒数
     * @return 不足一天部分的时:分:秒
     */
    public static String formatDuring(long mss) {
        // Example: 3,723,000 ms gives 1 h, 2 min and 3 s, so "01:02:03". 90,000,000 ms (25 h)
        // gives "01:00:00" because the whole day is removed first.
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;
        return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
    }

    /**
     * 转为HH:mm形式
     * @param mss 要转换的毫秒数
     * @return
     */
    public static String formatDuringToHM(long mss) {
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        return padTwoDigits(hours) + ":" + padTwoDigits(minutes);
    }

    private static String padTwoDigits(long time) {
        // Only values 0 to 9 get a leading zero; a negative field such as -5 stays "-5", and
        // values of 10 or more print as they are.
        return (time < 0 || time > 9) ? "" + time : "0" + time;
    }

}
