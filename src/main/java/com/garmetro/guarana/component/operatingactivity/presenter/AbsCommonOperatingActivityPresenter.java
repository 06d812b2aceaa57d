/*
 * Base presenter for operating-activity panels whose close() calls the inherited goBackRoot.
 * Subclasses may override close again, as GuaOperatingActivityPresenter does with a log-only
 * version.
 */
package com.garmetro.guarana.component.operatingactivity.presenter;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.onecar.component.operatingactivity.presenter.OperatingActivityPresenter;

public abstract class AbsCommonOperatingActivityPresenter extends OperatingActivityPresenter {
    public AbsCommonOperatingActivityPresenter(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void close() {
        goBackRoot();
    }
}
