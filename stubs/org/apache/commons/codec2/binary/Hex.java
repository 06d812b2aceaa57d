package org.apache.commons.codec2.binary;

/**
 * Stand-in for the hex codec of the repackaged Apache Commons Codec (codec2) the app was built
 * with: lower-case hex text of bytes.
 */
public class Hex {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String encodeHexString(byte[] data) {
        char[] text = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            text[2 * i] = DIGITS[(data[i] >> 4) & 0xf];
            text[2 * i + 1] = DIGITS[data[i] & 0xf];
        }
        return new String(text);
    }
}
