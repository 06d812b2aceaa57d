/*
 * Checks the event manager's sticky path. An event sent as sticky before any receiver exists is
 * delivered to a receiver when it registers for that key. Once the sticky event is removed, it is
 * not delivered again.
 */
package com.didi.travel.psnger.event;

import static org.junit.Assert.assertEquals;

import com.didi.travel.psnger.model.event.DiDiOrderStateEvent;
import com.didi.travel.psnger.model.response.NextOrderState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiDiEventManagerTest {

    @Test
    public void aStickyEventReachesReceiversRegisteredLaterUntilRemoved() {
        // Collects each delivered order status, so the list's text shows how many deliveries
        // happened and in what order.
        final List<Integer> statuses = new ArrayList<Integer>();
        DiDiEventManager.DiDiEventReceiver<DiDiOrderStateEvent> receiver =
                new DiDiEventManager.DiDiEventReceiver<DiDiOrderStateEvent>() {
                    @Override
                    public void onReceive(String key, DiDiOrderStateEvent event) {
                        statuses.add(event.orderState.status);
                    }
                };
        NextOrderState state = new NextOrderState();
        state.status = 1;
        DiDiEventManager manager = DiDiEventManager.getIntance();
        manager.sendDiDiStickEvent("didi_event_update_order_state", new DiDiOrderStateEvent(state));

        // Registering alone delivers the stored sticky event, which gives [1] without any new
        // send.
        manager.registerEventReceiver("didi_event_update_order_state", receiver);
        assertEquals("[1]", statuses.toString());

        manager.removeDiDiStickEvent("didi_event_update_order_state");
        manager.unregisterEventReceiver("didi_event_update_order_state", receiver);
        manager.registerEventReceiver("didi_event_update_order_state", receiver);
        assertEquals("[1]", statuses.toString());
        // Leaves no receiver registered in the manager returned by getIntance, so later tests
        // don't receive into this list.
        manager.unregisterEventReceiver("didi_event_update_order_state", receiver);
    }
}
