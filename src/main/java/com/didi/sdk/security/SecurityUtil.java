package com.didi.sdk.security;

import java.util.Locale;

/**
 * The device's identifiers for requests; the same values as the login's SecurityUtil (the
 * install's suuid, the Android id, the device id made from both), plus the suuid's signature.
 */
public class SecurityUtil extends com.didi.one.login.utils.SecurityUtil {

    /** Lower-case MD5 of the suuid. */
    public static String getSUSIGN() {
        return com.didi.sdk.util.MD5.toMD5(getSUUID()).toLowerCase(Locale.US);
    }
}
