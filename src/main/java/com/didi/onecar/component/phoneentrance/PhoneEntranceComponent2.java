/*
 * Base component for the phone entrance icon, typed to its view and presenter. The view is a
 * PhoneEntranceViewImpl built on the activity. The presenter comes from the subclass through
 * newPhoneEntrancePresenter. bind makes the presenter the view's click listener, so taps on the
 * icon reach it.
 */
package com.didi.onecar.component.phoneentrance;

import android.view.ViewGroup;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.CarIconConfig;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.phoneentrance.presenter.PhoneEntrancePresenter;
import com.didi.onecar.component.phoneentrance.view.PhoneEntranceView;
import com.didi.onecar.component.phoneentrance.view.PhoneEntranceViewImpl;

public abstract class PhoneEntranceComponent2 extends CarIconConfig<PhoneEntranceView, PhoneEntrancePresenter> {
    public PhoneEntranceComponent2() {
        // Never runs; keeps a reference to the hotpatch Hack class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    protected void bind(ComponentArgs args, PhoneEntranceView phoneEntranceView, PhoneEntrancePresenter phoneEntrancePresenter) {
        phoneEntranceView.setEntranceClickListener(phoneEntrancePresenter);
    }

    /**
     * Final, so every subclass creates its presenter only through newPhoneEntrancePresenter.
     */
    @Override
    protected final PhoneEntrancePresenter onCreatePresenter(ComponentArgs args) {
        return newPhoneEntrancePresenter(args);
    }

    @Override
    protected PhoneEntranceView onCreateView(ComponentArgs args, ViewGroup parent) {
        return new PhoneEntranceViewImpl(args.getActivity(), parent);
    }

    protected abstract PhoneEntrancePresenter newPhoneEntrancePresenter(ComponentArgs args);
}
