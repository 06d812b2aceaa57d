package com.didi.map.flow.scene.mainpage.car;

import com.didi.common.map.model.LatLng;
import com.didi.map.flow.component.sliding.IRequestCapacityCallback;

/**
 * The host's source of the cars near a position (the capacity), answered through the callback.
 */
public interface ICapacitiesGetter {
    void requestCapacities(LatLng position, IRequestCapacityCallback callback);
}
