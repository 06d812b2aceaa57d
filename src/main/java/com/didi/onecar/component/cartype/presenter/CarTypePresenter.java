/*
 * Presenter contract for the car-type picker; the component routes view taps to onViewClick and
 * confirmed wheel indexes to onTypeSelected.
 */
package com.didi.onecar.component.cartype.presenter;

import android.content.Context;
import android.view.View;

import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.cartype.view.CarTypeView;

public abstract class CarTypePresenter extends IPresenter<CarTypeView> {

    public CarTypePresenter(Context context) {
        super(context);
    }

    public abstract void onViewClick(View view);

    public abstract void onTypeSelected(int index);
}
