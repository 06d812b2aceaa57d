/*
 * Stand-in for Tencent MID's MidUtil (com.tencent.mid.sdk; a device-id service, not rebuilt):
 * tells whether a mobile id is usable; "0" is the placeholder the statistics code stores when it
 * has none.
 */
package com.tencent.mid.sdk.core.util;

public final class MidUtil {
    private MidUtil() {
    }

    public static boolean isMidValid(String mid) {
        return mid != null && mid.trim().length() > 0 && !"0".equals(mid.trim());
    }
}
