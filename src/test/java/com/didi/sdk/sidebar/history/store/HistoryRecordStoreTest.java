/*
 * Tests HistoryRecordStore's paged loading and deletion through its events. A Receiver registered
 * with the store collects each DefaultEvent, and await polls the main looper until one arrives.
 * Orders are made per token with TestOrders. The first test loads two pages and feeds them to
 * HistoryRecordAdapterImpl to check the section headers and pinned-header states. The second
 * deletes a trip, reloads, then clears the token and expects an error. The store is a singleton,
 * so the receiver is removed after each test.
 */
package com.didi.sdk.sidebar.history.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.didi.one.login.store.LoginStore;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.event.EventReceiver;
import com.didi.sdk.sidebar.history.HistoryRecordAdapterImpl;
import com.didi.sdk.sidebar.history.adapter.HistoryRecordAdapter;
import com.didi.sdk.sidebar.history.model.HistoryOrder;
import com.didi.sdk.sidebar.history.model.HistoryOrdersResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.TestOrders;

@RunWith(RobolectricTestRunner.class)
public class HistoryRecordStoreTest {

    /** Keeps the store's events. */
    public static class Receiver {
        /**
         * Events wait here until await takes them.
         */
        final List<DefaultEvent> events = new ArrayList<DefaultEvent>();

        @EventReceiver
        public void onReceive(DefaultEvent event) {
            events.add(event);
        }

        /**
         * Takes the oldest event and removes it, so the next await waits for a fresh one. The
         * count must be exactly 1, so a duplicate event or a missing one fails.
         */
        DefaultEvent await() {
            long end = System.currentTimeMillis() + 30000;
            while (events.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    break;
                }
            }
            assertEquals(1, events.size());
            return events.remove(0);
        }
    }

    private final Receiver receiver = new Receiver();

    @After
    public void unregister() {
        // The singleton outlives this test instance. Without this removal, the next test's events
        // would also land in this receiver.
        HistoryRecordStore.getInstance().removeReceiver(receiver);
    }

    @Test
    public void theTripsLoadAPageAtATimeAndListUnderTheirSections() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LoginStore.setToken("token-history");
        // These 11 cancelled trips become finished ones, and the one trip left open below is the
        // waiting one.
        for (int i = 0; i < 11; i++) {
            TestOrders.cancel(TestOrders.make("token-history", "A", "B"));
        }
        String waiting = TestOrders.make("token-history", "Home", "Work");
        HistoryRecordStore.getInstance().registerReceiver(receiver);

        HistoryRecordStore.getInstance().getHistoryRecords(context, 0);
        DefaultEvent first = receiver.await();
        assertEquals(HistoryRecordStore.ACTION_HISTORY_RECORDS, first.getType());
        // what is 1 on success and 2 on failure, as the error case in the next test shows.
        assertEquals(1, first.what);
        HistoryOrdersResponse page = (HistoryOrdersResponse) first.obj;
        // The first page holds 1 waiting and 9 finished trips and says more follow. The second
        // page holds the remaining 2 of the 11 finished trips.
        assertEquals(1, page.getHavenext());
        assertEquals(1, page.getWaitingOrderList().size());
        assertEquals(9, page.getDoneOrderList().size());

        HistoryRecordStore.getInstance().getHistoryRecords(context, 1);
        HistoryOrdersResponse second = (HistoryOrdersResponse) receiver.await().obj;
        assertEquals(0, second.getHavenext());
        assertEquals(2, second.getDoneOrderList().size());

        // the list: a header before each section's trips; the header before "finished" pushes
        // the pinned one up
        List<HistoryOrder> done = new ArrayList<HistoryOrder>(page.getDoneOrderList());
        done.addAll(second.getDoneOrderList());
        HistoryRecordAdapter adapter = new HistoryRecordAdapterImpl(context, page.getWaitingOrderList(), done);
        // The count is one header, the waiting trip, one header and the 11 finished trips: 14
        // rows.
        assertEquals(1 + 1 + 1 + 11, adapter.getCount());
        assertEquals(HistoryRecordAdapter.ITEM_TYPE_TYPE, adapter.getItemViewType(0));
        assertEquals(waiting, adapter.getItem(1).getOrder());
        assertEquals(HistoryRecordAdapter.ITEM_TYPE_TYPE, adapter.getItemViewType(2));
        // Row 1 is the last row of the waiting section, and the header at row 2 pushes the pinned
        // header up. Row 3 is the first finished trip, so the pinned header shows there.
        assertEquals(HistoryRecordAdapter.PINNED_HEADER_PUSHED_UP, adapter.getPinnedHeaderState(1));
        assertEquals(HistoryRecordAdapter.PINNED_HEADER_VISIBLE, adapter.getPinnedHeaderState(3));
        // With no view to reuse and no parent, the adapter must build the row itself.
        assertNotNull(adapter.getView(3, null, null));
    }

    @Test
    public void aDeletedTripLeavesTheHistoryAndASignedOutPassengerGetsAnError() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LoginStore.setToken("token-delete");
        String[] trips = {TestOrders.make("token-delete", "A", "B"), TestOrders.make("token-delete", "B", "C"),
                TestOrders.make("token-delete", "C", "D")};
        HistoryRecordStore.getInstance().registerReceiver(receiver);

        // Deletes the middle trip of the three.
        HistoryRecordStore.getInstance().deleteRecord(context, trips[1]);
        DefaultEvent deleted = receiver.await();
        assertEquals(HistoryRecordStore.ACTION_DELETE_RECORD, deleted.getType());
        assertEquals(1, deleted.what);
        HistoryRecordStore.getInstance().getHistoryRecords(context, 0);
        List<HistoryOrder> left = ((HistoryOrdersResponse) receiver.await().obj).getWaitingOrderList();
        assertEquals(2, left.size());
        // The remaining trips come back newest first: trips[2], then trips[0].
        assertEquals(trips[2], left.get(0).getOrder());
        assertEquals(trips[0], left.get(1).getOrder());

        // With no token, the load fails: what is 2 and errno is 101.
        LoginStore.getInstance().clearToken();
        HistoryRecordStore.getInstance().getHistoryRecords(context, 0);
        DefaultEvent refused = receiver.await();
        assertEquals(2, refused.what);
        assertEquals(101, ((HistoryOrdersResponse) refused.obj).errno);
    }
}
