package com.didi.sdk.store.util;

/**
 * Big-endian conversion between long and its 8 bytes.
 */
public final class ByteUtils {
    private ByteUtils() {
    }

    public static byte[] longToBytes(long value) {
        byte[] bytes = new byte[8];
        for (int i = 7; i >= 0; i--) {
            bytes[i] = (byte) (value & 0xff);
            value >>= 8;
        }
        return bytes;
    }

    /** The first 8 bytes as a long; fewer bytes are read as the low end of one. */
    public static long bytesToLong(byte[] bytes) {
        long value = 0;
        if (bytes == null) {
            return 0;
        }
        for (int i = 0; i < bytes.length && i < 8; i++) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }
}
