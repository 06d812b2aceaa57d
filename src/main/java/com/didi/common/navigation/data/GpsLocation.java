/*
 * Mutable location sample whose fields start at zero or empty.
 */
package com.didi.common.navigation.data;

public class GpsLocation {
    public double latitude  = 0;
    public double longitude = 0;
    public double altitude  = 0;
    public int    accuracy  = 0;
    /**
     * Starts at -1 rather than 0, so a default direction differs from a real heading of 0.
     */
    public float  direction = -1;
    public float  velocity  = 0;
    public long   time      = 0;
    public String provider  = "";
}
