package com.didi.sdk.map;

/**
 * The z order of the app's map layers. Callers name a layer by its level (1 location arrow, 2
 * location avatar, 5 route and address markers, 6 recommended pick-up points, 8 lines, 9 address
 * names, ...); a higher level is drawn above a lower one, in the same scale as the z indexes the
 * code gives directly (20 and 25 walking lines, 84 car-pool stations). Negative levels are drawn
 * below everything at 0.
 */
public class ZIndexUtil {

    public static int getZIndex(int level) {
        return level;
    }
}
