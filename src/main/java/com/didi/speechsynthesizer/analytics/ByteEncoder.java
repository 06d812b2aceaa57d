package com.didi.speechsynthesizer.analytics;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 text of the id backup file.
 */
final class ByteEncoder {
    private ByteEncoder() {
    }

    static String encode(byte[] data, String charset) throws UnsupportedEncodingException {
        return new String(Base64.encode(data, Base64.NO_WRAP), charset);
    }

    /**
     * Line breaks in the text are skipped.
     */
    static byte[] decode(byte[] text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
