package com.sdk.address.util;

import com.sdk.poibase.L;

/**
 * The address pages' log (through the poi library's log).
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void d(String tag, String format, Object... args) {
        L.d(tag, format, args);
    }
}
