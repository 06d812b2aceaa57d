/*
 * Creates a new map-marker car render for each map passed in.
 */
package com.didi.sdk.map.mapbusiness.carsliding.api;

import com.didi.common.map.Map;

public class CarSlidingRenderFactory {

    public static CarSlidingRender createRender(Map map) {
        return new MapCarSlidingRender(map);
    }
}
