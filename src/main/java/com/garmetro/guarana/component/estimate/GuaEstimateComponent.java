/*
 * Supplies the estimate component's presenter: the base component calls onCreatePresenter, and
 * this override returns a GuaEstimatePresenter built from the args' business context, so that
 * presenter drives the estimate logic.
 */
package com.garmetro.guarana.component.estimate;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.estimate.presenter.EstimatePresenter;
import com.didi.onecar.component.estimate.EstimateComponent;
import com.garmetro.guarana.component.estimate.presenter.GuaEstimatePresenter;

public class GuaEstimateComponent extends EstimateComponent {
    public GuaEstimateComponent() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected EstimatePresenter onCreatePresenter(ComponentArgs args) {
        return new GuaEstimatePresenter(args.businessContext);
    }
}
