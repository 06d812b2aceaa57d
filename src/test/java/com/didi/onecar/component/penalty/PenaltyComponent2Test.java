/*
 * A Robolectric test of the penalty card. A presenter whose onAdd puts the view in HAS_FEE and
 * sets a fee of 12.5 makes the card show "12.5". Taps on its pay and rule buttons reach gotoPay
 * and showCancelRule in that order.
 */
package com.didi.onecar.component.penalty;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.ComponentTestPage;
import com.didi.onecar.component.penalty.presenter.AbsPenaltyPresenter;
import com.didi.onecar.component.penalty.presenter.PenaltyPresenter;
import com.didi.onecar.component.penalty.view.IPenaltyView;
import com.garmetro.guarana.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PenaltyComponent2Test {

    @Test
    public void theCancellationFeeShowsAndItsPayButtonAsksToPay() {
        // Each presenter callback appends its word, so the list records which callbacks ran and in
        // what order.
        final List<String> calls = new ArrayList<String>();
        PenaltyComponent2 component = new PenaltyComponent2() {
            @Override
            protected PenaltyPresenter onCreatePresenter(ComponentArgs args) {
                return new AbsPenaltyPresenter(args.businessContext.getContext()) {
                    @Override
                    protected void onAdd(Bundle arguments) {
                        super.onAdd(arguments);
                        // The view type is set before the fee, so the fee lands in the has-fee
                        // layout whose views are read below.
                        mView.setViewType(IPenaltyView.ViewType.HAS_FEE);
                        mView.setCancelFee(12.5);
                    }

                    @Override
                    public void showCancelRule() {
                        calls.add("rule");
                    }

                    @Override
                    public void gotoPay() {
                        calls.add("pay");
                    }

                    @Override
                    public void editCancelReason() {
                        calls.add("reason");
                    }
                };
            }
        };
        ComponentTestPage.open(component, "penalty", 1020);
        View card = component.getView().getView();

        // The double 12.5 must show as the text "12.5".
        assertEquals("12.5", ((TextView) card.findViewById(R.id.has_fee_cost_view)).getText().toString());
        card.findViewById(R.id.has_fee_goto_pay).performClick();
        card.findViewById(R.id.has_fee_cancel_rule).performClick();

        // The exact list means pay then rule, with no call to editCancelReason or a second call
        // from either tap.
        assertEquals(Arrays.asList("pay", "rule"), calls);
    }
}
