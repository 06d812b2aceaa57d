package com.didi.sdk.sidebar.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;

import com.didi.one.login.store.LoginStore;
import com.didi.passenger.sdk.R;
import com.didi.sdk.sidebar.history.view.DropPinnedHeaderList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryRecordFragmentImplTest {

    /** "My trips" from the side bar: the page loads the passenger's trips and offers the invoice. */
    @Test
    public void thePageListsTheTripsAndOffersTheInvoiceOfPaidOnes() {
        LoginStore.setToken("token-trips-page");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HistoryRecordFragmentImpl page = new HistoryRecordFragmentImpl();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        DropPinnedHeaderList list = (DropPinnedHeaderList) page.getView().findViewById(R.id.history_list);
        long end = System.currentTimeMillis() + 30000;
        while (page.historyRecordAdapter == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the finished section: its header and the stand-in's three trips (the list's footer too)
        ListAdapter rows = list.getAdapter();
        assertEquals(1 + 3 + 1, rows.getCount());
        assertEquals("standin-trip-1", page.historyRecordAdapter.getItem(1).getOrder());
        assertEquals(View.GONE, page.getView().findViewById(R.id.history_empty).getVisibility());
        assertEquals(View.GONE, list.getFooterButton().getVisibility());

        // two of them are paid: the invoice mode lists just those
        assertEquals(View.VISIBLE, page.titleBar.getRightTextView().getVisibility());
        page.titleBar.getRightTextView().performClick();
        assertEquals(1 + 2 + 1, list.getAdapter().getCount());
    }
}
