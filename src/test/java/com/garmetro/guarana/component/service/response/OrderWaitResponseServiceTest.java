/*
 * Runs OrderWaitResponseService against the main looper's fake clock and checks how waiting for a
 * driver ends. startWaiting registers a wait-time listener and adds the service with an order
 * bundle. The tests then send order events through DiDiEventManager and advance time with idleFor.
 * The recorded wait times show whether the per-second count is still running: a value that stays
 * the same across further idle time means the count stopped. stopWaiting removes the service and
 * the listener and clears the current order, so each test starts from none.
 */
package com.garmetro.guarana.component.service.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.didi.onecar.base.EventBus2;
import com.didi.onecar.util.NotificationHelper;
import com.didi.travel.psnger.model.event.DiDiDefaultEvent;
import com.didi.travel.psnger.event.DiDiEventManager;
import com.didi.travel.psnger.model.event.DiDiOrderStateEvent;
import com.didi.travel.psnger.model.event.UpdateWaitTimeEvent;
import com.didi.travel.psnger.model.CarTypeModel;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.model.response.DriverModel;
import com.didi.travel.psnger.model.response.NextOrderState;
import com.didi.travel.psnger.store.DDTravelOrderStore;
import com.garmetro.guarana.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderWaitResponseServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Wait-time values from each "event_map_update_wait_time" event, in arrival order.
     */
    private final List<Integer> waited = new ArrayList<Integer>();
    private final EventBus2.EventListener2<UpdateWaitTimeEvent> waitTime = new EventBus2.EventListener2<UpdateWaitTimeEvent>() {
        @Override
        public void onEvent(String key, UpdateWaitTimeEvent event) {
            waited.add(event.intWaitTime);
        }
    };
    private OrderWaitResponseService service;
    private CarOrder order;

    @Before
    public void startWaiting() {
        EventBus2.getInstance().register("event_map_update_wait_time", waitTime);
        order = new CarOrder();
        order.oid = "trip-wait";
        order.carLevel = new CarTypeModel();
        order.carDriver = new DriverModel();
        order.carDriver.name = "Rafael";
        Bundle arguments = new Bundle();
        // The order reaches the service under "param_order_bean". The first test checks that this
        // same instance becomes the current order.
        arguments.putSerializable("param_order_bean", order);
        service = new OrderWaitResponseService(context);
        service.onAdd(arguments);
    }

    @After
    public void stopWaiting() {
        service.onRemove();
        EventBus2.getInstance().unregister("event_map_update_wait_time", waitTime);
        DDTravelOrderStore.setOrder(null);
    }

    /**
     * Advances the main looper's clock and runs every task due within that span. For example,
     * wait(3) right after onAdd leaves 3 as the last count.
     */
    private void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private int lastWaited() {
        // Returns -1 when no update has arrived yet, so lastWaited is defined before the count has
        // run.
        return waited.isEmpty() ? -1 : waited.get(waited.size() - 1);
    }

    @Test
    public void waitsForADriverCountingTheSecondsUntilOneTakesTheOrder() {
        // the order waited for is the app's current order
        assertSame(order, DDTravelOrderStore.getOrder());
        wait(3);
        assertEquals(3, lastWaited());

        // An order-state event, then one second so its handling runs on the looper.
        DiDiEventManager.getIntance().sendDiDiEvent("didi_event_update_order_state", new DiDiOrderStateEvent(new NextOrderState()));
        wait(1);
        // the passenger is told who picks him up, and the waiting count stops
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(NotificationHelper.NOTIFICATION_ID));
        int last = lastWaited();
        // Three more seconds with the same last value prove the count stopped. The order also
        // stays current after a driver takes it.
        wait(3);
        assertEquals(last, lastWaited());
        assertSame(order, DDTravelOrderStore.getOrder());
    }

    @Test
    public void aWaitWithoutADriverEndsAndTheOrderIsLeft() {
        // On the timeout event the service shows the timeout toast, clears the current order and
        // stops counting. All three are checked after one second.
        DiDiEventManager.getIntance().sendDiDiEvent("didi_event_order_status_timeout", new DiDiDefaultEvent());
        wait(1);
        assertEquals(context.getString(R.string.car_wait_rsp_timeout), ShadowToast.getTextOfLatestToast());
        assertNull(DDTravelOrderStore.getOrder());
        int last = lastWaited();
        wait(3);
        assertEquals(last, lastWaited());
    }
}
