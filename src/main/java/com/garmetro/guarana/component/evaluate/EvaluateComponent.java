/*
 * Plugs the evaluation screen into the shared component base: it logs the business id and supplies
 * the local presenter built from the business context.
 */
package com.garmetro.guarana.component.evaluate;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.evaluate.EvaluateComponent2;
import com.didi.onecar.component.evaluate.presenter.EvaluatePresenter;
import com.didi.onecar.util.Logger2;
import com.garmetro.guarana.component.evaluate.presenter.impl.GuaEvaluatePresenter;

public class EvaluateComponent extends EvaluateComponent2 {

    @Override
    protected EvaluatePresenter onCreatePresenter(ComponentArgs args) {
        Logger2.log("EvaluateComponent", args.bizId + "");
        // The presenter receives only the Android context, not the args.
        return new GuaEvaluatePresenter(args.businessContext.getContext());
    }
}
