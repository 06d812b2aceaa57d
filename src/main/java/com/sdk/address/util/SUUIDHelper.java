package com.sdk.address.util;

/**
 * The device's SUUID for the address requests: the app's own (com.didi.sdk.util.SUUIDHelper).
 */
public final class SUUIDHelper {

    private SUUIDHelper() {
    }

    public static String getDiDiSUUID() {
        return com.didi.sdk.util.SUUIDHelper.getDiDiSUUID();
    }
}
