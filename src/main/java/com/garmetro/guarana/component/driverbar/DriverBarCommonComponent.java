/*
 * Picks the driver-bar presenter by component type. Args type 1015 gets a GuaEndTripBarPresenter,
 * and any other type gets a GuaDriverBarPresenter. Both are built from the business context's
 * Context and args.bizId.
 */
package com.garmetro.guarana.component.driverbar;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.driverbar.DriverBarSimpleComponent;
import com.didi.onecar.component.driverbar.presenter.AbsDriverBarPresenter;
import com.garmetro.guarana.component.driverbar.presenter.GuaDriverBarPresenter;
import com.garmetro.guarana.component.driverbar.presenter.GuaEndTripBarPresenter;

public class DriverBarCommonComponent extends DriverBarSimpleComponent {
    @Override
    protected AbsDriverBarPresenter onCreatePresenter(ComponentArgs args) {
        if (args.type == 1015) {
            return new GuaEndTripBarPresenter(args.businessContext.getContext(), args.bizId);
        } else {
            return new GuaDriverBarPresenter(args.businessContext.getContext(), args.bizId);
        }
    }
}
