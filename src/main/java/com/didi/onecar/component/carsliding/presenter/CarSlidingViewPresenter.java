/*
 * Minimal presenter typed to any car-sliding view, adding nothing beyond the base presenter's
 * constructor.
 */
package com.didi.onecar.component.carsliding.presenter;

import android.content.Context;

import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.carsliding2.CarSlidingContract;

public class CarSlidingViewPresenter<V extends CarSlidingContract> extends IPresenter<V> {

    public CarSlidingViewPresenter(Context context) {
        super(context);
    }
}
