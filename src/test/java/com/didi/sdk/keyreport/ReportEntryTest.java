/*
 * Checks the road-event report flow of ReportEntry: a dialog of items, a tap that reports an item
 * with a screenshot and the current position, and an item that first opens a details screen for a
 * written message. Helpers build fixed user data and per-order real-time data. The outcome is
 * observed through events recorded by OmegaSDK, and the request itself is read back from the last
 * call StandInServer recorded for the report path. Because sending is asynchronous, each test
 * counts success events before the tap and then pumps the main looper until that count grows.
 */
package com.didi.sdk.keyreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.reportparameter.input.RealTimeInfo;
import com.didi.sdk.keyreport.ui.MoreInfoActivity;
import com.didichuxing.omega.sdk.common.record.Event;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.Call;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ReportEntryTest {

    /**
     * The fixed user data each report carries; only the order id differs between tests, and that
     * goes through realTime instead.
     */
    private static FixInfo fixInfo() {
        return new FixInfo.Builder().appver("1.0").sdkver("").imei("imei-1").nickname("Ana")
                .phonenum("13800001111").userid("42").usertype(Constant.USER_TYPE_PASSENGER)
                .productid("316").forcecityid("1").build();
    }

    /**
     * A real-time source with fixed answers (empty route and travel ids, direction 90); its
     * latitude is what the first test expects to find as locationy.
     */
    private static RealTimeInfo realTime(final String orderId) {
        return new RealTimeInfo() {
            @Override
            public String getCityCode() {
                return "1";
            }

            @Override
            public String getRouteID() {
                return "";
            }

            @Override
            public String getOrderID() {
                return orderId;
            }

            @Override
            public String getTravelID() {
                return "";
            }

            @Override
            public String getLongitude() {
                return "-46.6333";
            }

            @Override
            public String getLatitude() {
                return "-23.5505";
            }

            @Override
            public String getDirection() {
                return "90";
            }
        };
    }

    /**
     * Scans every event OmegaSDK has recorded and counts those with the given id; callers compare
     * against a count taken beforehand rather than an absolute number.
     */
    private static int tracked(String eventId) {
        int count = 0;
        for (Event event : OmegaSDK.recordedEvents()) {
            if (eventId.equals(event.getEventId())) {
                count++;
            }
        }
        return count;
    }

    /** runs the main looper until the report's answer is tracked once more than before */
    private static boolean awaitSucceeded(int before) throws InterruptedException {
        // The deadline is 30 seconds of wall time; on timeout the loop ends, the final check
        // returns false, and the caller's assertTrue fails.
        long end = System.currentTimeMillis() + 30000;
        while (tracked("map_report_succeed") <= before && System.currentTimeMillis() < end) {
            // Idling runs callbacks posted back to the main looper, and the short sleep leaves
            // time to work running off it.
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        return tracked("map_report_succeed") > before;
    }

    /** taps the index-th item of the report dialog */
    private static void tapItem(ReportEntry entry, int index) {
        ViewGroup rows = (ViewGroup) entry.getDialog().findViewById(R.id.report_popup_items);
        // Only the first row of the popup's item container is used, so index counts items within
        // that row.
        ViewGroup row = (ViewGroup) rows.getChildAt(0);
        row.getChildAt(index).performClick();
        // Idling after the click runs the work the click posted before the caller checks anything.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aChosenItemIsReportedWithAScreenshotAndThePosition() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReportEntry entry = new ReportEntry(activity, fixInfo(), realTime("order-9"));
        // showReportDialog reports whether it showed the dialog; the dialog's own state is checked
        // as well.
        assertTrue(entry.showReportDialog());
        assertTrue(entry.getDialog().isShowing());

        int before = tracked("map_report_succeed");
        tapItem(entry, 0);
        assertTrue(awaitSucceeded(before));
        // Item 0 must go out as congestion, with the order id, the latitude as locationy and a
        // screenshot file part.
        Call report = StandInServer.start().lastCall("/trafficevent/report");
        assertEquals("congestion", report.param("reporttype"));
        assertEquals("order-9", report.param("orderid"));
        assertEquals("-23.5505", report.param("locationy"));
        assertNotNull(report.file("screenshot"));
    }

    @Test
    public void anItemThatWantsDetailsIsReportedWithTheMessageWrittenOnTheDetailsScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReportEntry entry = new ReportEntry(activity, fixInfo(), realTime("order-10"));
        entry.showReportDialog();
        // "Wrong route" must have a message: after its screenshot the details screen opens
        int failed = tracked("map_report_failed");
        int before = tracked("map_report_succeed");
        tapItem(entry, 3);
        // The details screen is started from the host activity, so its intent is taken from that
        // activity's shadow.
        Intent details = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreInfoActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(failed, tracked("map_report_failed"));

        // The details screen is built from the captured intent, so it gets exactly what the entry
        // put in it.
        MoreInfoActivity screen = Robolectric.buildActivity(MoreInfoActivity.class, details).setup().get();
        View send = screen.findViewById(R.id.report_more_info_send);
        // Send stays disabled while the message is empty.
        assertFalse(send.isEnabled());
        ((EditText) screen.findViewById(R.id.report_more_info_content)).setText("  Took the long way  ");
        assertTrue(send.isEnabled());
        send.performClick();
        assertTrue(screen.isFinishing());

        // The report is sent only after the details screen's send, so success is awaited only now.
        assertTrue(awaitSucceeded(before));
        Call report = StandInServer.start().lastCall("/trafficevent/report");
        assertEquals("order-10", report.param("orderid"));
        assertEquals("Took the long way", report.param("description"));
    }
}
