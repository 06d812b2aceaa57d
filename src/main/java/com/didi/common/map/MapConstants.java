/*
 * Holds a compile-time debug flag, fixed to false, for the map package.
 */
package com.didi.common.map;

public class MapConstants {

    public static final boolean DEBUG = false;

}
