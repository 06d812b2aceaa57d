/*
 * Start and end points of one search; if either is null, the manager reports null.
 */
package com.didi.sdk.map.walknavi.didiwalkline;

import com.didi.common.map.model.LatLng;

public class DidiWalkLineSearchOptions {

    /**
     * 起点
     */
    public LatLng walkStartPoint;

    /**
     * 终点
     */
    public LatLng walkEndPoint;

}
