/*
 * Picks the car-sliding presenter from the component's type code. Code 1001 gets the home
 * presenter, 1030 the confirm presenter and 1010 the on-service presenter. Code 1005 and every
 * other code leave the presenter null. initForBusiness accepts every business by returning true.
 */
package com.garmetro.guarana.component.carsliding;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.carsliding.CarSlidingComponent2;
import com.didi.onecar.component.carsliding.presenter.CarSlidingPresenter;
import com.garmetro.guarana.component.carsliding.presenter.CarCommonSlidingPresenter;
import com.garmetro.guarana.component.carsliding.presenter.GuaConfirmCarSlidingPresenter;
import com.garmetro.guarana.component.carsliding.presenter.GuaHomeCarSlidingPresenter;
import com.garmetro.guarana.component.carsliding.presenter.GuaOnServiceCarSlidingPresenter;

/**
 * 首页和UI无关的一些控件，例如车的移动
 */
public class CarSlidingComponent extends CarSlidingComponent2 {


    @Override
    protected boolean initForBusiness(ComponentArgs args) {
        return true;
    }

    @Override
    protected CarSlidingPresenter onCreatePresenter(ComponentArgs args) {
        CarCommonSlidingPresenter presenter = null;
        args.businessContext.getContext();
        args.businessContext.getBusinessInfo();

        // Worked example: a type of 1030 skips the 1001 branch and builds the confirm presenter.
        final int type = args.type;
        if (type == 1001) {
            presenter = new GuaHomeCarSlidingPresenter(args.businessContext);
        } else if (type == 1030) {
            presenter = new GuaConfirmCarSlidingPresenter(args.businessContext);
        } else if (type == 1005) {

        } else if (type == 1010) {
            presenter = new GuaOnServiceCarSlidingPresenter(args.businessContext);
        }

        // Null is returned for 1005 and for any unlisted type.
        return presenter;
    }
}
