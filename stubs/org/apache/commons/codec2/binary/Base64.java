package org.apache.commons.codec2.binary;

/**
 * Stand-in for the Base64 codec of the repackaged Apache Commons Codec (codec2) the app was
 * built with: standard Base64 text of bytes, in one line.
 */
public class Base64 {

    public static String encodeBase64String(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
