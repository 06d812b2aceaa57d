package com.didi.map.flow.component.sliding;

import com.didi.common.map.model.LatLng;
import com.didichuxing.carsliding.model.RenderParams;

/**
 * The answer to a capacity request: the cars near location for the business bizId, or a failure.
 */
public interface IRequestCapacityCallback {

    void onSuccess(int bizId, LatLng location, RenderParams renderParams);

    void onFailure();
}
