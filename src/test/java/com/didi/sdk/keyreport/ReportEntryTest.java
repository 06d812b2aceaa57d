package com.didi.sdk.keyreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.reportparameter.input.RealTimeInfo;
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

    private static FixInfo fixInfo() {
        return new FixInfo.Builder().appver("1.0").sdkver("").imei("imei-1").nickname("Ana")
                .phonenum("13800001111").userid("42").usertype(Constant.USER_TYPE_PASSENGER)
                .productid("316").forcecityid("1").build();
    }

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

    private static boolean tracked(String eventId) {
        for (Event event : OmegaSDK.recordedEvents()) {
            if (eventId.equals(event.getEventId())) {
                return true;
            }
        }
        return false;
    }

    /** taps the index-th item of the report dialog */
    private static void tapItem(ReportEntry entry, int index) {
        ViewGroup rows = (ViewGroup) entry.getDialog().findViewById(R.id.report_popup_items);
        ViewGroup row = (ViewGroup) rows.getChildAt(0);
        row.getChildAt(index).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aChosenItemIsReportedWithAScreenshotAndThePosition() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReportEntry entry = new ReportEntry(activity, fixInfo(), realTime("order-9"));
        assertTrue(entry.showReportDialog());
        assertTrue(entry.getDialog().isShowing());

        tapItem(entry, 0);
        long end = System.currentTimeMillis() + 10000;
        while (!tracked("map_report_succeed") && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        assertTrue(tracked("map_report_succeed"));
        Call report = StandInServer.start().lastCall("/trafficevent/report");
        assertEquals("congestion", report.param("reporttype"));
        assertEquals("order-9", report.param("orderid"));
        assertEquals("-23.5505", report.param("locationy"));
        assertNotNull(report.file("screenshot"));
    }

    @Test
    public void anItemThatWantsDetailsOpensTheDetailsScreenInsteadOfReporting() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReportEntry entry = new ReportEntry(activity, fixInfo(), realTime("order-10"));
        entry.showReportDialog();
        // "Wrong route" must have a message: after its screenshot the details screen opens
        tapItem(entry, 3);
        assertEquals("com.didi.sdk.keyreport.ui.MoreInfoActivity",
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(tracked("map_report_failed"));
    }
}
