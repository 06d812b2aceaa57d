/*
 * Chooses which reset-map presenter to build from an integer stage code, with one presenter class
 * for each of six known codes. Any other code falls back to the home presenter, so createPresenter
 * never returns null and never throws for an unknown stage.
 */
package com.garmetro.guarana.component.reset.factory;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.onecar.component.mapbest.factory.MapBestPresenterFactory;
import com.didi.onecar.component.mapbest.presenter.MapBestPresenter;
import com.garmetro.guarana.component.reset.presenter.impl.car.GuaCancelServiceResetMapPresenter;
import com.garmetro.guarana.component.reset.presenter.impl.car.GuaConfirmResetMapPresenter;
import com.garmetro.guarana.component.reset.presenter.impl.car.GuaEndServiceResetMapPresenter;
import com.garmetro.guarana.component.reset.presenter.impl.car.GuaHomeResetMapPresenter;
import com.garmetro.guarana.component.reset.presenter.impl.car.GuaServiceResetMapPresenter;
import com.garmetro.guarana.component.reset.presenter.impl.car.GuaWaitResetMapPresenter;

public class CarResetMapFactory extends MapBestPresenterFactory {

    public CarResetMapFactory() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Example: stage 1010 returns GuaServiceResetMapPresenter, and 1030 returns
     * GuaConfirmResetMapPresenter. Stage 1002 matches no case and gets GuaHomeResetMapPresenter,
     * the same presenter as 1001.
     */
    @Override
    public MapBestPresenter createPresenter(Context context, int stage) {

        switch (stage) {

            case 1001:
                return new GuaHomeResetMapPresenter(context);

            case 1005:
                return new GuaWaitResetMapPresenter(context);

            case 1010:
                return new GuaServiceResetMapPresenter(context);

            case 1015:
                return new GuaEndServiceResetMapPresenter(context);

            case 1020:
                return new GuaCancelServiceResetMapPresenter(context);

            case 1030:
                return new GuaConfirmResetMapPresenter(context);
        }

        // Reached for every stage not matched above, including 0 and negative values.
        return new GuaHomeResetMapPresenter(context);
    }
}
