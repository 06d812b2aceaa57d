/*
 * Holds two public static settings that any class can read or overwrite at runtime.
 */
package com.didi.common.navigation.adapter.googleadapter;

public class DidiSCTXConfig {
    public static boolean BEST_BOUND_SWITCH = true;
    public static int ZOOM_AMIN_START_DELAY_AFTERGESTURE = 15000;
}
