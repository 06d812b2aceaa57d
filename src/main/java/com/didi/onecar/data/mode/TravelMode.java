/*
 * Keeps one travel mode string for the whole process, starting at NORMAL; setCurrentMode accepts
 * any string, null included, without checking it against the two constants.
 */
package com.didi.onecar.data.mode;

import com.didi.hotpatch.Hack;

public class TravelMode {
    public static final String WALK_NAV = "walk_nav";
    public static final String NORMAL = "normal";

    private static String currentMode = NORMAL;

    public TravelMode() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public static String getCurrentMode() {
        return currentMode;
    }

    public static void setCurrentMode(String mode) {
        currentMode = mode;
    }
}
