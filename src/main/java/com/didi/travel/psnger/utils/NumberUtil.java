/*
 * Turns server text into int, long or double after trimming spaces; any exception, from null text
 * or text that does not parse, gives 0, so a 0 result cannot tell "0" from bad input.
 */
package com.didi.travel.psnger.utils;

/**
 * Numbers from server text; text that is not a number gives 0.
 */
public class NumberUtil {

    public static int parseInt(String text) {
        try {
            // Example: " 42 " gives 42, while "4.2" or "3000000000" (past the int range) gives 0.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int strToInt(String text) {
        return parseInt(text);
    }

    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    public static long strToLong(String text) {
        return parseLong(text);
    }

    public static double strToDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0d;
        }
    }
}
