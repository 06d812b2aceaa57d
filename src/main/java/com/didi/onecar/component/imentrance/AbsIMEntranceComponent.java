package com.didi.onecar.component.imentrance;

import android.view.ViewGroup;

import com.didi.onecar.base.BaseComponent;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.driverbar.custom.imentra.view.IMEntranceLayout;
import com.didi.onecar.component.imentrance.presenter.AbsIMEntrancePresenter;
import com.didi.onecar.component.imentrance.view.IMEntranceView;

/**
 * The message (IM) entry component of the driver bar ("message"); the business supplies the
 * presenter. Taps on the entry go to the presenter.
 */
public abstract class AbsIMEntranceComponent extends BaseComponent<IMEntranceView, AbsIMEntrancePresenter> {

    @Override
    protected IMEntranceView onCreateView(ComponentArgs args, ViewGroup container) {
        return new IMEntranceLayout(args.businessContext.getContext());
    }

    @Override
    protected void bind(ComponentArgs args, IMEntranceView view, AbsIMEntrancePresenter presenter) {
        if (view != null && presenter != null) {
            view.setIMEntranceClickListener(presenter);
        }
    }
}
