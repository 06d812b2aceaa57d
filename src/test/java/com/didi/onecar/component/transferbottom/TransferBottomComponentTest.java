/*
 * Checks the transfer bottom bar. An anonymous TransferBottomComponent supplies a presenter whose
 * onAdd sets the content and button texts and whose buttonClick counts taps. After the component
 * is opened on a test page, the test reads both texts from the bar's views and expects one tap on
 * the button to reach buttonClick exactly once.
 */
package com.didi.onecar.component.transferbottom;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.ComponentTestPage;
import com.didi.onecar.component.transferbottom.presenter.TransferBottomPresenter;
import com.garmetro.guarana.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransferBottomComponentTest {

    @Test
    public void theTransferBarShowsItsTextAndTakesTheTap() {
        // An array element, so the anonymous presenter can increment it; it is 0 before any tap.
        final int[] taps = {0};
        TransferBottomComponent component = new TransferBottomComponent() {
            @Override
            protected TransferBottomPresenter onCreatePresenter(ComponentArgs args) {
                return new TransferBottomPresenter(args.businessContext.getContext()) {
                    @Override
                    protected void onAdd(Bundle arguments) {
                        super.onAdd(arguments);
                        // Set after the base onAdd, so these texts are the ones the bar's views
                        // hold when the test reads them.
                        mView.setContent("Your trip continues with another driver");
                        mView.setButtonText("See the new car");
                    }

                    @Override
                    public void buttonClick() {
                        taps[0]++;
                    }
                };
            }
        };
        ComponentTestPage.open(component, "transfer_bottom_view", 1010);
        View bar = component.getView().getView();
        TextView button = (TextView) bar.findViewById(R.id.gua_transfer_bottom_button);

        assertEquals("Your trip continues with another driver",
                ((TextView) bar.findViewById(R.id.gua_transfer_bottom_content)).getText().toString());
        assertEquals("See the new car", button.getText().toString());
        // The count is checked right after with no looper idling, so the tap must reach
        // buttonClick synchronously.
        button.performClick();
        assertEquals(1, taps[0]);
    }
}
