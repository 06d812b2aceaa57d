/*
 * GlobalDnsManager, after init with the application, keeps the addresses given for each domain.
 * The address of PUSH_DOMAIN is read back through getPushIp, and other domains through lookup. The
 * push address can appear only some time after update, so the test polls for it.
 */
package selvolor.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import selvolor.db.DnsItem;

@RunWith(RobolectricTestRunner.class)
public class GlobalDnsManagerTest {

    @Test
    public void thePushAddressIsStoredAndReadBackFromTheDatabase() throws Exception {
        GlobalDnsManager manager = new GlobalDnsManager();
        manager.init(RuntimeEnvironment.getApplication());
        // Before any update, the database holds no push address, so the answer is null.
        assertNull(manager.getPushIp());

        manager.update(GlobalDnsManager.PUSH_DOMAIN, Collections.singletonList("192.0.2.7"), DnsItem.TYPE_HTTP_DNS);
        manager.update("other.example", Collections.singletonList("192.0.2.8"), DnsItem.TYPE_HTTP_DNS);
        String stored = null;
        // Polls every 10 ms at most 200 times, which is about 2 s, and stops as soon as the push
        // address is there.
        for (int wait = 0; stored == null && wait < 200; wait++) {
            Thread.sleep(10);
            stored = manager.getPushIp();
        }
        assertEquals("192.0.2.7", stored);
        // A domain other than the push domain is answered by lookup with the list it was updated
        // with.
        assertEquals(Collections.singletonList("192.0.2.8"), manager.lookup("other.example"));
    }
}
