/*
 * Checks the bill-info component against an order's pay result. With an amount set, opening the
 * component shows it in the message view and posts a load-success event; five seconds of
 * main-looper time later it posts an end-service close event. With the pay result cleared, a fresh
 * component posts a load-failure event instead. A shared listener records every event as
 * "name:data" in arrival order, and the @After method unregisters it and clears the stored order.
 */
package com.garmetro.guarana.component.billinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.didi.onecar.base.ComponentTestPage;
import com.didi.onecar.base.EventBus2;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.model.response.NextPayResult;
import com.didi.travel.psnger.store.DDTravelOrderStore;
import com.garmetro.guarana.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillInfoComponentTest {

    /**
     * Arrival order matters: the assertions compare the whole list, or pick entries by index.
     */
    private final List<String> events = new ArrayList<String>();
    private final EventBus2.EventListener2<String> listener = new EventBus2.EventListener2<String>() {
        @Override
        public void onEvent(String event, String data) {
            events.add(event + ":" + data);
        }
    };

    @After
    public void forget() {
        // The test registers the listener for these three event names, so the same three are
        // removed here; otherwise it would keep collecting after this test.
        for (String event : new String[]{"event_data_load_success", "event_data_load_fail", "end_service"}) {
            EventBus2.getInstance().unregister(event, listener);
        }
        DDTravelOrderStore.setOrder(null);
    }

    @Test
    public void thePaidAmountIsShownThenTheCardClosesAndAnOrderNotPaidReportsFailure() {
        for (String event : new String[]{"event_data_load_success", "event_data_load_fail", "end_service"}) {
            EventBus2.getInstance().register(event, listener);
        }
        CarOrder order = new CarOrder();
        order.payResult = new NextPayResult();
        order.payResult.actual_pay_money = "12.5";
        DDTravelOrderStore.setOrder(order);

        BillInfoComponent component = new BillInfoComponent();
        ComponentTestPage.open(component, "bill_info", 1015);
        String message = ((TextView) component.getView().getView().findViewById(R.id.message)).getText().toString();
        // Only the "12" of 12.5 is required, so the check holds whatever decimal format the
        // message uses.
        assertTrue(message, message.contains("12"));
        assertEquals(Arrays.asList("event_data_load_success:bill_info"), events);
        // Robolectric's main looper runs paused, so the close event only comes once five seconds
        // of looper time pass and the delayed work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Index 0 is the load-success event checked above, so the close event must come second.
        assertEquals("end_service:event_bill_info_close", events.get(1));

        events.clear();
        // The second open uses the same order with no pay result, so the component now has no
        // amount to show.
        order.payResult = null;
        ComponentTestPage.open(new BillInfoComponent(), "bill_info", 1015);
        assertEquals(Arrays.asList("event_data_load_fail:bill_info"), events);
    }
}
