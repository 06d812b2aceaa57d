/*
 * Stand-in for part of the Omega analytics SDK (monitoring on the device); nothing leaves the
 * machine.
 * The leak watcher is not rebuilt: init() only records whether it is on.
 */
package com.didichuxing.omega.sdk.leak;

public class LeakFacade {
    private static volatile boolean enabled;

    public static void init(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
