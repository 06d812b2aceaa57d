/*
 * Signs in, starts the travel SDK against the API host set here, and creates DiDiTravelService by
 * hand from the intent that initialize recorded. It then creates an order and runs the main looper
 * until an order-state event arrives. The order must then be stored with status 4, a driver name
 * and the start address the test put on it. Finally it cancels the trip and checks the reply, and
 * OrderBaseRoutes must then report status 6 for the order.
 */
package com.didi.travel.psnger.core.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.didi.one.login.store.LoginStore;
import com.didi.sdk.address.address.entity.Address;
import com.didi.travel.psnger.DiDiTravelSDK;
import com.didi.travel.psnger.event.DiDiEventManager;
import com.didi.travel.psnger.model.event.DiDiOrderStateEvent;
import com.didi.travel.psnger.model.response.CarCancelTrip;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.net.base.ResponseListener;
import com.didi.travel.psnger.service.DiDiTravelService;
import com.didi.travel.psnger.service.module.host.DiDiHostParams;
import com.didi.travel.psnger.store.DDTravelOrderStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.routes.OrderBaseRoutes;

@RunWith(RobolectricTestRunner.class)
public class OrderServiceTest {

    /** Runs the main looper (a second at a time) until the condition holds or 60 s passed. */
    private static void runUntil(Check check) throws InterruptedException {
        for (int i = 0; i < 60 && !check.done(); i++) {
            for (int j = 0; j < 20 && !check.done(); j++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (!check.done()) {
                shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            }
        }
    }

    interface Check {
        boolean done();
    }

    /**
     * Clears the token after each test, so no later test starts signed in.
     */
    @After
    public void signOut() {
        LoginStore.getInstance().clearToken();
    }

    @Test
    public void anOrderIsCreatedPolledUntilADriverTakesItThenItsTripIsCancelled() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The token is set before initialize, so requests sent from here on carry it.
        LoginStore.setToken("standin-token");
        DiDiTravelSDK.DiDiTravelParams params = new DiDiTravelSDK().new DiDiTravelParams();
        params.setContext(app);
        DiDiHostParams hosts = new DiDiHostParams();
        hosts.didiBizHost = "https://api.rides.example/";
        params.setDiDiHostParams(hosts);
        DiDiTravelSDK.initialize(params);
        // Robolectric only records the service start, so the test builds and creates the service
        // itself from that intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DiDiTravelService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(DiDiTravelService.class, started).create();

        final List<Integer> states = new ArrayList<Integer>();
        // Records the status of every order-state event, in the order they arrive.
        DiDiEventManager.getIntance().registerEventReceiver("didi_event_update_order_state",
                new DiDiEventManager.DiDiEventReceiver<DiDiOrderStateEvent>() {
                    @Override
                    public void onReceive(String key, DiDiOrderStateEvent event) {
                        states.add(event.orderState.status);
                    }
                });

        final Address from = new Address();
        from.setLatitude(-23.5505);
        from.setLongitude(-46.6333);
        Map<String, Object> order = new HashMap<String, Object>();
        order.put("business_id", 316);
        order.put("flat", "-23.5505");
        order.put("flng", "-46.6333");
        order.put("tlat", "-23.5614");
        order.put("tlng", "-46.6559");
        final CarOrder[] created = new CarOrder[1];
        OrderService orders = (OrderService) DiDiTravelSDK.getTravelService(app, DiDiTravelSDK.ORDER_SERVICE);
        orders.createOrder(app, order, new ResponseListener<CarOrder>() {
            @Override
            public void onSuccess(CarOrder carOrder) {
                // The start address is set on the created order before it is stored, so later
                // updates of the stored order can be checked to keep it.
                carOrder.startAddress = from;
                DDTravelOrderStore.setOrder(carOrder);
                created[0] = carOrder;
            }
        });
        // Waits for the first state event, which comes from polling after the order was created.
        runUntil(new Check() {
            @Override
            public boolean done() {
                return !states.isEmpty();
            }
        });

        assertNotNull("the order was created", created[0]);
        String oid = created[0].getOid();
        // Exactly one event, with status 4, has arrived by the time the wait ends.
        assertEquals("[4]", states.toString());
        CarOrder current = DDTravelOrderStore.getOrder();
        assertEquals(oid, current.getOid());
        assertEquals(4, current.status);
        assertEquals("Stand-in Driver", current.carDriver.name);
        // Checks identity, not equality: the stored order still holds the same Address object the
        // test set.
        assertTrue("the start is kept", current.startAddress == from);

        final Map<String, Object> cancel = new HashMap<String, Object>();
        cancel.put("oid", oid);
        final CarCancelTrip[] cancelled = new CarCancelTrip[1];
        // The cancel reply is caught in onFinish; the wait below ends once it is set.
        orders.cancelTrip(app, cancel, new ResponseListener<CarCancelTrip>() {
            @Override
            public void onFinish(CarCancelTrip trip) {
                cancelled[0] = trip;
            }
        });
        runUntil(new Check() {
            @Override
            public boolean done() {
                return cancelled[0] != null;
            }
        });
        // The cancel reply has error code 0 and firstFree 1.
        assertEquals(0, cancelled[0].getErrorCode());
        assertEquals(1, cancelled[0].firstFree);
        assertEquals(6, OrderBaseRoutes.statusOf(oid));
    }
}
