/*
 * Builds a custom event and an error event, stores both through StatStore, checks the JSON each
 * was saved as, then deletes one. The app key comes from the manifest meta-data unless a
 * StatSpecifyReportedInfo gives another one. Common key-values registered for an event id are
 * merged into that event's kv, and each stored event gets an idx one above the event before it.
 */
package com.tencent.wxop.stat.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.tencent.wxop.stat.StatServiceImpl;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.StatStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class StatEventTest {

    @Test
    public void eventsAreBuiltWithTheSharedFieldsAndStoredForReporting() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the app key of the manifest's meta-data TA_APPKEY
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString("TA_APPKEY", "APPKEY1");
        Properties common = new Properties();
        common.setProperty("city", "55000");
        // Common properties are registered for "order_done" before the event is built, and they
        // end up in its kv beside the event's own "price".
        StatServiceImpl.setCommonKeyValueForKVEvent("order_done", common);

        CustomEvent custom = new CustomEvent(context, 3, "order_done", null);
        custom.getParams().keyValues = new JSONObject().put("price", "12.5");
        StatSpecifyReportedInfo info = new StatSpecifyReportedInfo();
        info.setAppKey("OTHERKEY");
        info.setImportant(true);
        // The error event carries its own reporting info: key "OTHERKEY" and important set, which
        // appears in the JSON as "impt" 1.
        ErrorEvent error = new ErrorEvent(context, 3, "java.lang.IllegalStateException: trip", 2, 9, null, info);

        StatStore store = StatStore.getInstance(context);
        assertTrue(store.storeEvent(custom));
        assertTrue(store.storeEvent(error));
        // loadEvents(10) returns the stored JSON strings in the order they were stored, so index 0
        // is the custom event.
        List<String> stored = store.loadEvents(10);
        assertEquals(2, stored.size());

        JSONObject first = new JSONObject(stored.get(0));
        assertEquals("APPKEY1", first.getString("ky"));
        assertEquals(EventType.CUSTOM.getValue(), first.getInt("et"));
        assertEquals("order_done", first.getString("ei"));
        assertEquals("12.5", first.getJSONObject("kv").getString("price"));
        assertEquals("55000", first.getJSONObject("kv").getString("city"));
        // The custom event is stored with ut 0, ia 1 and si 3, and the 3 matches the value passed
        // to its constructor.
        assertEquals(0, first.getInt("ut"));
        assertEquals(1, first.getInt("ia"));
        assertEquals(3, first.getInt("si"));

        JSONObject second = new JSONObject(stored.get(1));
        assertEquals("OTHERKEY", second.getString("ky"));
        assertEquals(1, second.getInt("impt"));
        // For the message given, the error event's "er" is "java.lang". The error also has "md"
        // but no "ia", unlike the custom event.
        assertEquals("java.lang", second.getString("er"));
        assertTrue(second.has("md"));
        assertFalse(second.has("ia"));
        assertEquals(first.getInt("idx") + 1, second.getInt("idx"));

        // deleteEvents(1) removes one event from the front, so the error event is then the first
        // one loaded.
        store.deleteEvents(1);
        assertEquals(stored.get(1), store.loadEvents(10).get(0));
    }
}
