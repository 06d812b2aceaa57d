package com.didi.onecar.component.carsliding.view.impl;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.onecar.component.carsliding.impl.CarSlidingPresenter;

/**
 * The car sliding component's view: the cars' markers gliding on the map, rendered by a
 * CarSlidingRender. It is the implementation written as carsliding.impl.CarSlidingPresenter.
 */
public class CarSlidingViewImpl extends CarSlidingPresenter {

    public CarSlidingViewImpl(Context context, Map map) {
        super(context, map);
    }
}
