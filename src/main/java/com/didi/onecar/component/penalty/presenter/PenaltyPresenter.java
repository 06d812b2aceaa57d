/*
 * Abstract presenter for the penalty view. Subclasses decide what the cancel-rule, go-to-pay and
 * cancel-reason clicks do, and PenaltyComponent2 wires those clicks to them.
 */
package com.didi.onecar.component.penalty.presenter;

import android.content.Context;

import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.penalty.view.IPenaltyView;

public abstract class PenaltyPresenter extends IPresenter<IPenaltyView> {
    public PenaltyPresenter(Context context) {
        super(context);
    }

    public abstract void showCancelRule();

    public abstract void gotoPay();

    public abstract void editCancelReason();
}
