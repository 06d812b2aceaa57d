/*
 * Location subclass for the lock-screen map. Its constructor passes the context, map and reset
 * delegate straight to Location and adds nothing else.
 */
package com.didi.onecar.component.lockscreen.map;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.sdk.map.Location;

public class MapLocation extends Location {


    public MapLocation(Context context, Map map, Location.ResetLocationDelegate delegate) {
        super(context, map, delegate);
    }
}
