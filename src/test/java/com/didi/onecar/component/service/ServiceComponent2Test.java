/*
 * Robolectric tests of an order-service presenter driven through EventBus2. HomeService answers
 * sends and cancels at once, and intercepts a send when its token is null. The test shows that an
 * intercepted send publishes no response and that a cancel is heard as a CancelOrderResult with
 * result type 0 and data "cancelled". Once the page closes, a further cancel request gets no
 * answer. listen() records each event name and listener in parallel lists so leave() can
 * unregister them by index.
 */
package com.didi.onecar.component.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.ComponentTestPage;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.component.service.model.CancelOrderResult;
import com.didi.onecar.component.service.model.ServiceActionResult;
import com.didi.onecar.component.service.presenter.AbsServicePresenter;
import com.didi.onecar.component.service.presenter.ServicePresenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceComponent2Test {

    /**
     * The home's order service of a test business: a send answers at once, a cancel answers at
     * once that the order is cancelled; without a token nothing is sent.
     */
    static class HomeService extends AbsServicePresenter {
        /**
         * Non-null by default; setting it to null makes interceptRequestAction block SendOrder.
         */
        String token = "token-1";

        HomeService(Context context) {
            super(context);
        }

        @Override
        protected boolean interceptRequestAction(RequestServiceAction action, Object param) {
            // Only a send with no token is blocked here; every other action falls back to the base
            // decision.
            return (action == RequestServiceAction.SendOrder && token == null)
                    || super.interceptRequestAction(action, param);
        }

        @Override
        protected void onSendOrderRequestAction(Object param) {
            // Answers at once with an empty result, so a send that was not intercepted would reach
            // the listener within the same idle.
            dispatchActionResponseEvent(RequestServiceAction.SendOrder, new ServiceActionResult());
        }

        @Override
        protected void onCancelOrderRequestAction(Object param) {
            ServiceActionResult result = new ServiceActionResult();
            // Status 0 and the response text come back to listeners as result type 0 and data
            // "cancelled".
            result.setStatus(0);
            result.setResponse("cancelled");
            dispatchActionResponseEvent(RequestServiceAction.CancelOrder, result);
        }
    }

    /**
     * The anonymous component can't assign a local variable, so the created presenter is handed
     * back through a one-element array.
     */
    private static ServiceComponent2 component(final HomeService[] made) {
        return new ServiceComponent2() {
            @Override
            protected ServicePresenter onCreatePresenter(ComponentArgs args) {
                made[0] = new HomeService(args.businessContext.getContext());
                return made[0];
            }
        };
    }

    private final List<String> events = new ArrayList<String>();
    /**
     * Kept index-aligned with events so leave() can pair each name with its listener.
     */
    private final List<EventBus2.EventListener2> listeners = new ArrayList<EventBus2.EventListener2>();
    private ComponentTestPage page;

    @After
    public void leave() {
        for (int i = 0; i < events.size(); i++) {
            EventBus2.getInstance().unregister(events.get(i), listeners.get(i));
        }
        // The test may close the page itself, so the isAdded check avoids closing it a second
        // time.
        if (page != null && page.isAdded()) {
            page.close();
        }
    }

    private <T> List<T> listen(String event) {
        // Each call returns a fresh list that collects the data of every matching event until
        // leave() unregisters it.
        final List<T> heard = new ArrayList<T>();
        EventBus2.EventListener2<T> listener = new EventBus2.EventListener2<T>() {
            @Override
            public void onEvent(String name, T data) {
                heard.add(data);
            }
        };
        EventBus2.getInstance().register(event, listener);
        events.add(event);
        listeners.add(listener);
        return heard;
    }

    @Test
    public void anInterceptedRequestSendsNothingAndACancelIsHeardAsItsResult() {
        HomeService[] service = new HomeService[1];
        page = ComponentTestPage.open(component(service), "order_svc", 1005);
        // Set after open, since the presenter is created while the page opens.
        service[0].token = null;
        // The SendOrder response event name is taken from the action itself.
        List<Object> sent = listen(RequestServiceAction.SendOrder.responseEvent());
        List<CancelOrderResult> cancels = listen("event_response_action_cancel_order");

        EventBus2.getInstance().publish("event_request_action_send_order");
        EventBus2.getInstance().publish("event_request_action_cancel_order");
        // Idling delivers whatever the requests caused, so both lists are final before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent.isEmpty());
        assertEquals(1, cancels.size());
        assertEquals(0, cancels.get(0).getResultType());
        assertEquals("cancelled", cancels.get(0).getData());

        page.close();
        // After close, the presenter no longer handles requests, so this cancel must not add a
        // second result.
        EventBus2.getInstance().publish("event_request_action_cancel_order");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cancels.size());
    }
}
