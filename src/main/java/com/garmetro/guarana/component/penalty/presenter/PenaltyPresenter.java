/*
 * Base penalty presenter whose only action is publishing a goto-pay event on the end_service
 * topic; showing the cancel rule and editing the cancel reason do nothing here.
 */
package com.garmetro.guarana.component.penalty.presenter;

import android.content.Context;

import com.didi.onecar.component.penalty.presenter.AbsPenaltyPresenter;

public class PenaltyPresenter extends AbsPenaltyPresenter {

    public PenaltyPresenter(Context context) {
        super(context);
    }

    @Override
    public void showCancelRule() {
    }

    @Override
    public void gotoPay() {
        doPublish("end_service", "event_goto_pay");
    }

    @Override
    public void editCancelReason() {
    }
}
