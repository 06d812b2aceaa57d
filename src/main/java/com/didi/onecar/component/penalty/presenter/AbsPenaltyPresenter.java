package com.didi.onecar.component.penalty.presenter;

import android.content.Context;

/**
 * The penalty card's presenter as the businesses extend it: a {@link PenaltyPresenter} whose
 * subclass decides what showing the cancel rule, paying and editing the cancel reason do.
 */
public abstract class AbsPenaltyPresenter extends PenaltyPresenter {

    public AbsPenaltyPresenter(Context context) {
        super(context);
    }
}
