/*
 * Supplies a pay entrance component whose presenter is GuaPayEntrancePresenter, built from the
 * business id and context in the component arguments.
 */
package com.garmetro.guarana.component.payentrance;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.payentrance.PayEntranceComponent2;
import com.didi.onecar.component.payentrance.presenter.PayEntrancePresenter;
import com.garmetro.guarana.component.payentrance.presenter.impl.GuaPayEntrancePresenter;

public class PayEntranceComponent extends PayEntranceComponent2 {
    public PayEntranceComponent() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected PayEntrancePresenter onCreatePresenter(ComponentArgs args) {
        // The business id from the arguments is passed to the presenter as its name.
        String name = args.bizId;
        Context context = args.businessContext.getContext();
        return new GuaPayEntrancePresenter(name, context);
    }
}
