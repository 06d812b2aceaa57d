/*
 * Holds three share-track settings as public static fields that are not final, so any code may
 * reassign them at runtime and every reader sees the change.
 */
package com.didi.common.sharetrack.common;

import com.didi.hotpatch.Hack;

public class ShareTrackConfig {
    /**
     * 15 * 1000 evaluates to 15000; the unit is set by whichever code reads this value.
     */
    public static int ZOOM_AMIN_START_DELAY_AFTERGESTURE = 15 * 1000;
    public static boolean BEST_BOUND_SWITCH = false;
    public static boolean IS_ERASE_LINE = true;

    public ShareTrackConfig() {
        // Hot-patch marker reference, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
