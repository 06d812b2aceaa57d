/*
 * HttpDnsResolver.lookup gets the address of a host through a /v1/resolve call to httpdns.example,
 * as StandInServer records it. HttpDnsManager then answers the same host from what it kept,
 * without asking again.
 */
package selvolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.List;

import standin.Call;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpDnsResolverTest {

    @Test
    public void resolvesThroughHttpDnsAndKeepsTheAnswerForItsTtl() throws Exception {
        List<InetAddress> addresses = new HttpDnsResolver().lookup("push.gateway.example");
        assertEquals(1, addresses.size());
        assertEquals("127.0.0.1", addresses.get(0).getHostAddress());
        Call asked = StandInServer.start().lastCall("/v1/resolve");
        assertEquals("httpdns.example", asked.host());
        assertEquals("127.0.0.1", HttpDnsManager.getInstance().lookup("push.gateway.example"));
        // The last /v1/resolve call is still the same object, which shows the HttpDnsManager
        // lookup above made no new request.
        assertSame(asked, StandInServer.start().lastCall("/v1/resolve"));
    }
}
