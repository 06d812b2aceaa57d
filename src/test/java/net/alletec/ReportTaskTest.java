/*
 * Tests how ReportTask uploads one failed request's facts and drops codes sampled at zero percent,
 * and how IpCandidateList orders the addresses a schedule gives for a host. The tests share static
 * state: the manager in ScheduleHolder and ReportConfig.appId. Each upload is checked through
 * StandInServer.start().lastCall, which gives the last call recorded for a path.
 */
package net.alletec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standin.Call;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ReportTaskTest {

    /**
     * Puts the shared static state back after each test: the later tests set a ScheduleManager,
     * and without this its sampling rates or cache would stay in force for whatever test runs
     * next.
     */
    @After
    public void noScheduleNorAppId() {
        ScheduleHolder.setManager(null);
        ReportConfig.appId = "";
    }

    /**
     * The DNS times 100 and 140 are 40 apart, which is the acLastTime the first test expects in
     * the uploaded record.
     */
    private static HttpRequestInfo failedRequest() {
        HttpRequestInfo info = new HttpRequestInfo();
        info.domain = "localhost";
        info.url = "https://localhost/order/status";
        info.retCode = -3;
        info.retryTime = 1;
        info.acDnsStartTime = 100;
        info.acDnsEndTime = 140;
        info.acTotalTime = 900;
        return info;
    }

    @Test
    public void aSampledReportIsUploadedWithTheRequestFacts() {
        ReportConfig.appId = "passenger";
        // run() is called directly on the test thread, so the upload has already been recorded
        // when lastCall is asked just after.
        new ReportTask(failedRequest()).run();

        Call upload = StandInServer.start().lastCall("/v1/report");
        JsonObject record = upload.json().getAsJsonObject();
        // The report goes to its own host, not to the host of the request it describes.
        assertEquals("netreport.example", upload.host());
        assertEquals("localhost", record.get("domain").getAsString());
        assertEquals(-3, record.get("retCode").getAsInt());
        assertEquals(40, record.get("acLastTime").getAsLong());
        assertEquals("passenger", record.get("appId").getAsString());
    }

    @Test
    public void aCodeSampledAtZeroPercentIsNotUploaded() {
        SampleConfig sampling = new SampleConfig();
        // Code -4 gets a rate of 0, and the manager below has an empty cache, so only the sampling
        // decides this case.
        sampling.rates = Collections.singletonMap(-4, (byte) 0);
        ScheduleHolder.setManager(new ScheduleManager(new ScheduleCache(), sampling));
        HttpRequestInfo info = failedRequest();
        info.retCode = -4;
        info.url = "https://localhost/never/sent";
        new ReportTask(info).run();

        Call last = StandInServer.start().lastCall("/v1/report");
        // The last call may be missing or may come from an earlier test, so the check only rules
        // out a body carrying this request's unique URL.
        assertTrue(last == null || !last.body().contains("/never/sent"));
        // After run(), the info carries the rate of 0 that was chosen for its code.
        assertEquals(0, info.chance);
    }

    @Test
    public void scheduledAddressesComeBeforeTheRequestHost() {
        ServerAddress first = new ServerAddress("10.0.0.1", 443);
        ServerAddress second = new ServerAddress("10.0.0.2", 443);
        ServerAddress third = new ServerAddress("10.0.0.3", 443);
        ServerAddress primary = new ServerAddress("10.0.0.9", 443);
        ScheduleCache cache = new ScheduleCache();
        // An entry with a name, a primary address and three scheduled addresses, where maxIpCount
        // below is 2.
        cache.put("api.example", new ScheduleCache.Entry("api", primary, java.util.Arrays.asList(first, second, third)));
        ScheduleHolder.setManager(new ScheduleManager(cache, null));
        ProbeRequest request = new ProbeRequest();
        request.host = "api.example";
        request.ports = new int[]{443};
        request.useScheduleIp = true;
        request.maxIpCount = 2;

        IpCandidateList list = new IpCandidateList(request);
        assertEquals("[10.0.0.1:443, 10.0.0.2:443, 10.0.0.9:443, api.example:443]", list.candidates.toString());

        // With a null name in the entry, the order changes: the primary address and the host come
        // before the single scheduled address.
        cache.put("api.example", new ScheduleCache.Entry(null, primary, java.util.Arrays.asList(first)));
        assertEquals("[10.0.0.9:443, api.example:443, 10.0.0.1:443]", new IpCandidateList(request).candidates.toString());
        // A host with no cache entry gets no primaryIp.
        assertNull(new IpCandidateList(requestFor("other.example")).primaryIp);
    }

    /**
     * Unlike the request above, this one sets no ports.
     */
    private static ProbeRequest requestFor(String host) {
        ProbeRequest request = new ProbeRequest();
        request.host = host;
        request.useScheduleIp = true;
        request.maxIpCount = 3;
        return request;
    }
}
