/*
 * Bundles what CarSliding.create and update read: the map, the icon descriptor, the biz-id and
 * capacity getters, and the poll interval. Values are stored as given, and the 5000 ms floor is
 * applied only inside CarSliding.
 */
package com.didi.map.flow.component.sliding;

import com.didi.common.map.Map;
import com.didi.hotpatch.Hack;
import com.didi.map.flow.scene.global.IBizIdGetter;
import com.didi.map.flow.scene.mainpage.car.ICapacitiesGetter;
import com.didi.map.flow.scene.mainpage.car.ICarBitmapDescriptor;

public class CarSlidingParam {

    public Map map;
    public ICarBitmapDescriptor bitmap;
    public IBizIdGetter bizId;
    public ICapacitiesGetter capacities;
    /**
     * Milliseconds between capacity polls: 3000 ends up as 5000 inside CarSliding, while 12000 is
     * kept.
     */
    public int pullIntervalMs;

    public CarSlidingParam(Map map, ICarBitmapDescriptor bitmap, IBizIdGetter bizId, ICapacitiesGetter capacities, int pullIntervalMs) {
        this.map = map;
        this.bitmap = bitmap;
        this.bizId = bizId;
        this.capacities = capacities;
        this.pullIntervalMs = pullIntervalMs;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
