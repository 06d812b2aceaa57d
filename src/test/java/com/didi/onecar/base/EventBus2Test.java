/*
 * Checks EventBus2's delivery rules through its shared singleton. A listener registered twice for
 * one event is called once, and an event with no listener is dropped. An event dispatched off the
 * main thread is queued on the main looper and runs only when that looper is idled. A listener
 * whose data type differs from what the event carries is skipped. The register and subscribe
 * calls, the unregister and unsubscribe calls, and publish, post and dispatchEvent are mixed
 * freely, and one final list records what arrived.
 */
package com.didi.onecar.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventBus2Test {

    @Test
    public void listenersGetTheirEventsOnTheMainThreadUntilUnregistered() throws Exception {
        final List<String> got = new ArrayList<String>();
        EventBus2.EventListener2<String> titles = new EventBus2.EventListener2<String>() {
            @Override
            public void onEvent(String event, String data) {
                // Fails the test if the bus ever calls this listener from the worker thread.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                got.add(event + "=" + data);
            }
        };
        EventBus2.EventListener2<Boolean> flags = new EventBus2.EventListener2<Boolean>() {
            @Override
            public void onEvent(String event, Boolean data) {
                got.add(event + "=" + data);
            }
        };
        EventBus2 bus = EventBus2.getInstance();
        bus.register("event_set_title", titles);
        bus.register("event_set_title", titles);
        bus.subscribe("event_collapse", flags);

        bus.publish("event_set_title", "Confirm");
        bus.post("event_other", "nobody");
        // Two registrations and one publish give exactly one call, so registration does not add
        // duplicates.
        assertEquals("registered twice, called once", 1, got.size());

        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                EventBus2.getInstance().dispatchEvent("event_collapse", Boolean.TRUE);
            }
        });
        worker.start();
        worker.join();
        // The worker has finished, yet nothing has arrived: the event is waiting on the main
        // looper, and idling runs it to add event_collapse=true.
        assertEquals("off the main thread: handed over", 1, got.size());
        shadowOf(Looper.getMainLooper()).idle();

        // a listener typed for other data than an event carries is passed over
        bus.register("event_collapse", titles);
        // Only flags records false here; titles is registered for this event but expects String
        // data.
        bus.post("event_collapse", Boolean.FALSE);

        bus.unregister("event_set_title", titles);
        bus.unregister("event_collapse", titles);
        bus.unsubscribe("event_collapse", flags);
        bus.publish("event_set_title", "Home");
        // Every listener has been removed, so neither publish adds to the list.
        bus.publish("event_collapse", Boolean.TRUE);

        assertEquals("[event_set_title=Confirm, event_collapse=true, event_collapse=false]", got.toString());
    }
}
