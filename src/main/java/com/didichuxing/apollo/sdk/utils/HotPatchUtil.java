package com.didichuxing.apollo.sdk.utils;

import com.didi.hotpatch.Hack;

public class HotPatchUtil {

    public HotPatchUtil() {
        // Never runs; keeps a reference to Hack for the hot-patch tooling
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Always returns true; nothing is checked.
     */
    public static boolean enable() {
        return true;
    }
}
