/*
 * Declares the native keyword-spotting calls and loads their three libraries once, when the class
 * is first used. Two wrappers cover setup and restart.
 */
package com.didi.speechwakeup.kw;

public class KwApiJni {
    private static final int ERROR_CREAT = 2;
    private static final int ERROR_INIT = 1;
    private static final int ERROR_NNET = 3;

    static {
        // The libraries load in this order; a library that cannot be found raises
        // UnsatisfiedLinkError, an Error that this Exception catch does not stop.
        try {
            System.loadLibrary("Deep_net_decode.ndk");
            System.loadLibrary("EmbKeyword.ndk");
            System.loadLibrary("wakeup");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static native int creatKwApi();

    public static native int creatNnet();

    public static native void deletKws();

    public static native void deletNnet();

    public static native int getStartbyte();

    public static native int initKwAPi(String path);

    public static native int resetKwApi();

    public static native int runKwApi(byte[] buffer, int length);

    public static native void unintKwApi();

    // Returns 1, 2 or 3 for the failing step, otherwise the result of creatNnet().
    public static int initKwApi(String modulePath) {
        // Setup runs init with the model path, then engine creation, then network creation, and
        // the first negative result ends it.
        if (initKwAPi(modulePath) < 0) {
            return 1;
        }
        if (creatKwApi() < 0) {
            return 2;
        }
        int status = creatNnet();
        if (status < 0) {
            return 3;
        }
        return status;
    }

    /**
     * A session restart only resets the engine; EventStreamMic treats any non-zero result as a
     * failure.
     */
    public static int startKwApi() {
        return resetKwApi();
    }
}
