/*
 * Checks PayStore's event dispatch. Objects with @EventReceiver methods are registered, and
 * dispatchEvent calls the methods whose parameter type matches. A removed receiver gets nothing
 * more. An exception in one receiver is handed to the others as a StoreExceptionEvent naming the
 * subscriber and the throwable. A ThreadMode.Async method runs on another thread. The checks come
 * right after dispatchEvent without waiting, so default delivery finishes before it returns.
 */
package com.didi.sdk.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.didi.sdk.pay.store.PayStore;
import com.didi.sdk.sidebar.compatible.MsgAndEventUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EventDispatcherImplTest {

    /**
     * Records both plain events and the failure reports the store sends when another receiver
     * throws.
     */
    public static class Receiver {
        final List<DefaultEvent> received = new ArrayList<DefaultEvent>();
        final List<StoreExceptionEvent> failures = new ArrayList<StoreExceptionEvent>();

        @EventReceiver
        public void onReceive(DefaultEvent event) {
            received.add(event);
        }

        @EventReceiver
        public void onFailure(StoreExceptionEvent event) {
            failures.add(event);
        }
    }

    public static class FailingReceiver {
        @EventReceiver
        public void onReceive(DefaultEvent event) {
            throw new IllegalStateException("bad receiver");
        }
    }

    /**
     * The latch lets the test wait for the call; the thread is recorded to compare with the
     * posting one.
     */
    public static class AsyncReceiver {
        final CountDownLatch done = new CountDownLatch(1);
        volatile Thread thread;

        @EventReceiver(ThreadMode.Async)
        public void onReceive(DefaultEvent event) {
            thread = Thread.currentThread();
            done.countDown();
        }
    }

    private final Receiver receiver = new Receiver();
    private final FailingReceiver failing = new FailingReceiver();

    /**
     * The store comes from getInstance and is used by every test, so receivers are removed after
     * each test.
     */
    @After
    public void unregister() {
        PayStore.getInstance().removeReceiver(receiver);
        PayStore.getInstance().removeReceiver(failing);
    }

    @Test
    public void aStoreHandsItsEventsToTheRegisteredReceiversUntilRemoved() {
        PayStore store = PayStore.getInstance();
        store.registerReceiver(receiver);
        Message msg = Message.obtain();
        msg.what = 3;
        msg.arg1 = 7;

        // msgToDefaultEvent takes "topic" as the event's type and copies the Message's arg1 (7)
        // into the event.
        store.dispatchEvent(MsgAndEventUtil.msgToDefaultEvent("topic", msg));
        assertEquals(1, receiver.received.size());
        assertEquals("topic", receiver.received.get(0).getType());
        assertEquals(7, receiver.received.get(0).arg1);
        assertTrue(receiver.failures.isEmpty());

        store.removeReceiver(receiver);
        // After removal the count stays at one.
        store.dispatchEvent(new DefaultEvent("topic", 4));
        assertEquals(1, receiver.received.size());
    }

    @Test
    public void aFailingReceiverIsReportedAndTheOthersStillReceive() {
        PayStore store = PayStore.getInstance();
        store.register(failing, 1);
        store.registerReceiver(receiver);

        store.dispatchEvent(new DefaultEvent("topic", 1));

        // The failing receiver's exception doesn't stop delivery: the other receiver gets the
        // event and exactly one failure report.
        assertEquals(1, receiver.received.size());
        assertEquals(1, receiver.failures.size());
        assertSame(failing, receiver.failures.get(0).causingSubscriber);
        assertTrue(receiver.failures.get(0).throwable instanceof IllegalStateException);
    }

    @Test
    public void anAsyncReceiverRunsOffThePostingThread() throws InterruptedException {
        AsyncReceiver async = new AsyncReceiver();
        PayStore.getInstance().registerReceiver(async);
        try {
            PayStore.getInstance().dispatchEvent(new DefaultEvent("topic"));
            // Waits up to 5 s, since the async call may come after dispatchEvent returns.
            assertTrue(async.done.await(5, TimeUnit.SECONDS));
            assertNotSame(Thread.currentThread(), async.thread);
        } finally {
            PayStore.getInstance().removeReceiver(async);
        }
    }
}
