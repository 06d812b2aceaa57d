/*
 * A route point with its index; point starts as null.
 */
package com.didi.common.navigation.data;

import com.didi.common.map.model.LatLng;

public class WayPoint {
    public LatLng point = null;
    public int    index = 0;
}
