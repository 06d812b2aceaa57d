/*
 * Builds the penalty screen component. It creates a PenaltyView, and bind routes the view's three
 * click callbacks (cancel rule, go to pay, cancel reason) to the matching PenaltyPresenter
 * actions. It does not create the presenter itself.
 */
package com.didi.onecar.component.penalty;

import android.view.View;
import android.view.ViewGroup;

import com.didi.onecar.base.BaseComponent;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.penalty.presenter.PenaltyPresenter;
import com.didi.onecar.component.penalty.view.IPenaltyView;
import com.didi.onecar.component.penalty.view.PenaltyView;
import com.didi.onecar.util.EventTracker;

public abstract class PenaltyComponent2 extends BaseComponent<IPenaltyView, PenaltyPresenter> {
    @Override
    protected IPenaltyView onCreateView(ComponentArgs args, ViewGroup container) {
        return new PenaltyView(args.businessContext.getContext());
    }

    @Override
    protected void bind(ComponentArgs args, final IPenaltyView view, final PenaltyPresenter presenter) {
        // Nothing is wired when either side is missing, so clicks then do nothing.
        if (view == null || presenter == null) {
            return;
        }

        view.setCancelRuleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracking event is sent before the presenter acts, so it is logged even if
                // showCancelRule then fails.
                EventTracker.track("ends_cancelPolicy_ck");
                presenter.showCancelRule();
            }
        });

        view.setGotoPayListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.gotoPay();
            }
        });

        view.setCancelReasonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.editCancelReason();
            }
        });

    }
}
