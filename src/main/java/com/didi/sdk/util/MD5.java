/*
 * Computes MD5 digests of text or bytes and writes each of the 16 digest bytes as two upper-case
 * hex digits, giving 32 characters.
 */
package com.didi.sdk.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as upper-case hex text.
 */
public final class MD5 {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private MD5() {
    }

    /** The digest of the string's UTF-8 bytes; null gives "". */
    public static String toMD5(String text) {
        if (text == null) {
            return "";
        }
        try {
            return toMD5(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String toMD5(byte[] data) {
        try {
            // A new MessageDigest for each call, so no digest state is shared between threads.
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // High nibble first; the mask after the shift drops the sign bits of a negative
                // byte, so 0xAB gives 'A' then 'B'.
                out[i * 2] = HEX[(digest[i] >> 4) & 0xf];
                out[i * 2 + 1] = HEX[digest[i] & 0xf];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
