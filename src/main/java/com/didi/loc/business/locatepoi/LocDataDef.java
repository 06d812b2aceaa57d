/*
 * Helpers for writing strings into a ByteBuffer as a short length followed by UTF-8 bytes, where
 * null or empty strings count as length zero.
 */
package com.didi.loc.business.locatepoi;

import java.nio.ByteBuffer;

public class LocDataDef {
    static short stringLength(String str) {
        if (str != null && str.length() != 0) {
            return (short) str.length();
        }
        return 0;
    }

    static void writeString(String str, ByteBuffer buf) {
        if (str == null || str.length() == 0) {
            buf.putShort((short) 0);
            return;
        }
        byte[] stringBytes = null;
        try {
            stringBytes = str.getBytes("UTF-8");
        } catch (Exception e) {
        }
        // Strings whose UTF-8 size differs from their char count, such as any with non-ASCII
        // characters, are written as a bare zero length with no bytes.
        if (stringBytes == null || stringBytes.length != str.length()) {
            buf.putShort((short) 0);
        } else {
            buf.putShort((short) str.length()).put(stringBytes);
        }
    }
}
