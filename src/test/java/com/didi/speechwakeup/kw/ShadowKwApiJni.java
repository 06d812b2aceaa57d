package com.didi.speechwakeup.kw;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native keyword engine in tests: the key word is "heard" in the first block
 * whose peak reaches KEYWORD_PEAK, and the engine reports where that block began in the audio it
 * was given since its last reset.
 */
@Implements(KwApiJni.class)
public class ShadowKwApiJni {
    static final int KEYWORD_PEAK = 4000;
    private static long bytesSinceReset;
    private static long keywordStart = -1;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int initKwAPi(String path) {
        return 0;
    }

    @Implementation
    protected static int creatKwApi() {
        return 0;
    }

    @Implementation
    protected static int creatNnet() {
        return 0;
    }

    @Implementation
    protected static int resetKwApi() {
        bytesSinceReset = 0;
        keywordStart = -1;
        return 0;
    }

    @Implementation
    protected static void unintKwApi() {
    }

    @Implementation
    protected static int runKwApi(byte[] buffer, int length) {
        int peak = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            peak = Math.max(peak, Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8))));
        }
        if (peak >= KEYWORD_PEAK && keywordStart < 0) {
            keywordStart = bytesSinceReset;
        }
        bytesSinceReset += length;
        return keywordStart >= 0 ? 1 : 0;
    }

    @Implementation
    protected static int getStartbyte() {
        return (int) keywordStart;
    }
}
