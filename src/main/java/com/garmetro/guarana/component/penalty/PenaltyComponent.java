/*
 * Builds the penalty component's presenter, always a GuaPenaltyPresenter created from the business
 * context's Context; the sid and fragment in the args are not used.
 */
package com.garmetro.guarana.component.penalty;

import android.content.Context;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.penalty.PenaltyComponent2;
import com.didi.onecar.component.penalty.presenter.AbsPenaltyPresenter;
import com.garmetro.guarana.component.penalty.presenter.GuaPenaltyPresenter;

public class PenaltyComponent extends PenaltyComponent2 {

    @Override
    protected AbsPenaltyPresenter onCreatePresenter(ComponentArgs args) {
        Context context = args.businessContext.getContext();
        return new GuaPenaltyPresenter(context);
    }
}
