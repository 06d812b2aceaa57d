/*
 * Checks the tips card end to end under Robolectric. An anonymous TipsComponent2 builds an
 * anonymous TipsPresenter2 whose onAdd fills the view with a driver name and three tip values, and
 * whose onClick records the selected tip. The test opens the component on a test page and expects
 * the confirm button to stay disabled until a tip is chosen. It then clicks the "5" item,
 * confirms, and checks that the presenter saw 5.
 */
package com.didi.onecar.component.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.ComponentTestPage;
import com.didi.onecar.component.tips.presenter.TipsPresenter2;
import com.didi.onecar.component.tips.view.TipsItemView;
import com.garmetro.guarana.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TipsComponent2Test {

    @Test
    public void thePassengerPicksATipAndConfirmsIt() {
        // A one-element array lets the anonymous presenter write the confirmed tip back out; -1
        // means onClick never ran.
        final int[] confirmed = {-1};
        TipsComponent2 component = new TipsComponent2() {
            @Override
            protected TipsPresenter2 onCreatePresenter(ComponentArgs args) {
                return new TipsPresenter2(args.businessContext.getContext()) {
                    @Override
                    protected void onAdd(Bundle arguments) {
                        super.onAdd(arguments);
                        // These values are set after the base onAdd, so they are what the card
                        // shows once the component is added.
                        mView.setDriverName("Rafael");
                        mView.setTips(new String[]{"2", "5", "10"});
                    }

                    @Override
                    public void onClick() {
                        confirmed[0] = mView.getSelectedTips();
                    }
                };
            }
        };
        ComponentTestPage.open(component, "tips", 1015);
        View card = component.getView().getView();
        ViewGroup tips = (ViewGroup) card.findViewById(R.id.tips_container);
        View confirm = card.findViewById(R.id.confirm_button);
        assertEquals("Rafael", ((TextView) card.findViewById(R.id.driver_name)).getText().toString());
        assertFalse(confirm.isEnabled());

        // Scans every child for the tip item whose value is "5", and the instanceof check skips
        // any other kind of child. If nothing matches, five stays null and the click below throws.
        TipsItemView five = null;
        for (int i = 0; i < tips.getChildCount(); i++) {
            if (tips.getChildAt(i) instanceof TipsItemView && "5".equals(((TipsItemView) tips.getChildAt(i)).getTipsValue())) {
                five = (TipsItemView) tips.getChildAt(i);
            }
        }
        five.performClick();
        assertTrue(five.isSelected());
        // Selecting a tip is expected to enable confirm straight away, with no looper idling in
        // between.
        assertTrue(confirm.isEnabled());
        confirm.performClick();

        assertEquals(5, confirmed[0]);
    }
}
