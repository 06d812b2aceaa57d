package com.didi.sdk.util;

import com.didi.sdk.security.SecurityUtil;

/**
 * The install's security uuid (see SecurityUtil).
 */
public final class SUUIDHelper {
    private SUUIDHelper() {
    }

    public static String getDiDiSUUID() {
        return SecurityUtil.getSUUID();
    }
}
