package com.garmetro.guarana.component.lockscreen;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.lockscreen.LockScreenComponent;
import com.didi.onecar.component.lockscreen.presenter.AbsLockScreenPresenter;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.store.DDTravelOrderStore;

/**
 * The business's lock screen: while the order's page shows and its order runs, the screen going
 * off opens it.
 */
public class GuaLockScreenComponent extends LockScreenComponent {

    @Override
    protected IPresenter onCreatePresenter(ComponentArgs args) {
        return new AbsLockScreenPresenter(args.businessContext.getContext(), AbsLockScreenPresenter.LockScreenOrderStatus.UN_TRIP) {
            @Override
            public boolean canPickUp() {
                // the page's order is still on its way or on its trip
                CarOrder order = DDTravelOrderStore.getOrder();
                return order != null && order.status == 4;
            }
        };
    }
}
