package com.didi.onecar.util;

/**
 * The views' debug log (Logger2).
 */
public class LogUtil {

    public static void log(String msg) {
        Logger2.debug(msg);
    }
}
