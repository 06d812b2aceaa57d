package com.didi.onecar.component.carsliding.view.impl;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.onecar.component.lockscreen.map.carsliding.CarSlidingComponent2;

/**
 * The car sliding view of the lock screen's map: the driver's car gliding on that map. It is the
 * renderer-backed view written as lockscreen.map.carsliding.CarSlidingComponent2.
 */
public class CarSlidingView extends CarSlidingComponent2 {

    public CarSlidingView(Context context, Map map) {
        super(context, map);
    }
}
