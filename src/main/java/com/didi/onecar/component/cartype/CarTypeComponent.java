/*
 * Concrete car-type component that supplies a CarTypePresenterImpl built from the args' business
 * context.
 */
package com.didi.onecar.component.cartype;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.cartype.presenter.CarTypePresenter;
import com.didi.onecar.component.cartype.presenter.CarTypePresenterImpl;

public class CarTypeComponent extends AbstractCarTypeComponent {

    /**
     * This delegates to createPresenter exactly as the parent does.
     */
    @Override
    protected IPresenter onCreatePresenter(ComponentArgs componentArgs) {
        return createPresenter(componentArgs);
    }

    @Override
    protected CarTypePresenter createPresenter(ComponentArgs args) {
        return new CarTypePresenterImpl(args.businessContext);
    }
}
