/*
 * Supplies this package's phone-entrance presenter in place of the one the base component would
 * build, creating it from the Context held by the component arguments' business context.
 */
package com.garmetro.guarana.component.phoneentrance;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.phoneentrance.PhoneEntranceComponent2;
import com.didi.onecar.component.phoneentrance.presenter.PhoneEntrancePresenter;
import com.garmetro.guarana.component.phoneentrance.presenter.GuaPhoneEntrancePresenter;

public class PhoneEntranceComponent extends PhoneEntranceComponent2 {

    public PhoneEntranceComponent() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * The base component calls this when it needs a presenter; only the Context is taken from
     * args, and the other fields are not read.
     */
    @Override
    protected PhoneEntrancePresenter newPhoneEntrancePresenter(ComponentArgs args) {
        return new GuaPhoneEntrancePresenter(args.businessContext.getContext());
    }
}
