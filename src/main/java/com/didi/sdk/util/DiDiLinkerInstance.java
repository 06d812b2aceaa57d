package com.didi.sdk.util;

import android.content.Context;
import android.util.Log;

/**
 * Loads the app's native libraries; a library that can't be loaded is logged, not thrown.
 */
public class DiDiLinkerInstance {
    private static final DiDiLinkerInstance INSTANCE = new DiDiLinkerInstance();

    public static DiDiLinkerInstance getLinkerInstance() {
        return INSTANCE;
    }

    /** True when the library (lib&lt;name&gt;.so) is loaded. */
    public boolean loadLibrary(Context context, String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (UnsatisfiedLinkError | SecurityException e) {
            Log.e("DiDiLinker", "can't load native library " + name, e);
            return false;
        }
    }
}
