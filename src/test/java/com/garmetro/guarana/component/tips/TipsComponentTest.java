/*
 * Opens the tip component on a test page over a stored current order and checks its card. It
 * checks the driver's name, the tip items offered, and the prepay request sent after tapping a tip
 * and the confirm button. The order id and the chosen value must reach the /order/prePayTips call
 * as its oid and fee parameters. closePage closes the page only if the test opened one, and it
 * clears the current order in every case.
 */
package com.garmetro.guarana.component.tips;

import static com.didi.one.login.LoginTestSupport.waitFor;
import static com.didi.sdk.payment.PaymentTestSupport.lastCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.onecar.base.ComponentTestPage;
import com.didi.onecar.component.tips.view.TipsItemView;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.model.response.DriverModel;
import com.didi.travel.psnger.store.DDTravelOrderStore;
import com.garmetro.guarana.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.Call;

@RunWith(RobolectricTestRunner.class)
public class TipsComponentTest {

    /**
     * Stays null if the test fails before opening the page, which is why closePage checks it.
     */
    private ComponentTestPage page;

    @After
    public void closePage() {
        if (page != null) {
            page.close();
        }
        DDTravelOrderStore.setOrder(null);
    }

    @Test
    public void theTipPanelOffersTheBusinesssTipsAndAsksToPayTheChosenOne() throws Exception {
        CarOrder order = new CarOrder();
        order.oid = "trip-tips";
        order.carDriver = new DriverModel();
        order.carDriver.name = "Rafael";
        DDTravelOrderStore.setOrder(order);

        TipsComponent component = new TipsComponent();
        page = ComponentTestPage.open(component, "tips", 1015);
        View card = component.getView().getView();
        assertEquals("Rafael", ((TextView) card.findViewById(R.id.driver_name)).getText().toString());

        // three tips are offered: the configured ones, else the business's own
        ViewGroup tips = (ViewGroup) card.findViewById(R.id.tips_container);
        List<String> offered = new ArrayList<String>();
        TipsItemView five = null;
        // Only TipsItemView children are counted; any other child of the container is skipped. The
        // item whose value is "5" is kept for the click below.
        for (int i = 0; i < tips.getChildCount(); i++) {
            if (tips.getChildAt(i) instanceof TipsItemView) {
                TipsItemView item = (TipsItemView) tips.getChildAt(i);
                offered.add(item.getTipsValue());
                if ("5".equals(item.getTipsValue())) {
                    five = item;
                }
            }
        }
        assertEquals(3, offered.size());
        assertTrue(offered.contains("5"));

        // The call recorded before the click is compared by reference, so the wait ends only on a
        // new prepay call and not on one left from earlier.
        final Call before = lastCall("/order/prePayTips");
        // five is non-null here because the assertion above already required a "5" among the
        // offered values.
        five.performClick();
        card.findViewById(R.id.confirm_button).performClick();
        waitFor(() -> lastCall("/order/prePayTips") != null && lastCall("/order/prePayTips") != before);
        Call prepay = lastCall("/order/prePayTips");
        assertEquals("trip-tips", prepay.param("oid"));
        assertEquals("5", prepay.param("fee"));
    }
}
