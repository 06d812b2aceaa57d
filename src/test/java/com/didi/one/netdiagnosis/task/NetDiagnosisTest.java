/*
 * Exercises two diagnosis tasks against a local HTTP server and local programs. HttpTask takes its
 * timeout from the detection group MockProvider supplies. For each item it returns a result
 * holding a code and the time taken. TraceRouteTask runs the program at its file path with the
 * URL's host and returns the program's output as asserted.
 */
package com.didi.one.netdiagnosis.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.didi.one.netdiagnosis.model.DetectionGroup;
import com.didi.one.netdiagnosis.model.DetectionItem;
import com.didi.one.netdiagnosis.provider.MockProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NetDiagnosisTest {

    @Test
    public void httpChecksReportStatusOrTheFailure() {
        // The mock group carries two checks and one report URL; only the first check is reused,
        // with its url and type overwritten in turn.
        DetectionGroup group = new MockProvider().providerDetectionGroup();
        assertEquals(2, group.detectList.size());
        assertEquals(1, group.reportUrl.size());

        HttpTask task = new HttpTask();
        task.setTimeout(group.detecTimeout);
        DetectionItem item = group.detectList.get(0);
        String server = StandInServer.start().url();

        item.url = server + "/passport/login/getCountryList";
        HttpTask.HttpTaskResult reached = task.doTask(item);
        // A path the local server answers gives this code and an unknown path gives another; the
        // consume time is only checked to be non-negative.
        assertEquals(2200, reached.getCode());
        assertTrue(reached.getConsumeTime() >= 0);

        item.url = server + "/no/such/check";
        assertEquals(2404, task.doTask(item).getCode());

        // nothing listens on port 1: the connection is refused
        item.url = "http://127.0.0.1:1/check";
        HttpTask.HttpTaskResult refused = task.doTask(item);
        // When no connection is made, the result has its own code and a consume time of -1 instead
        // of a measured one.
        assertEquals(1002, refused.getCode());
        assertEquals(-1, refused.getConsumeTime());

        item.type = "ping";
        // HttpTask returns no result for an item of type 'ping', so callers must allow null.
        assertNull(task.doTask(item));
    }

    @Test
    public void traceRouteRunsTheProgramOnTheUrlsHost() {
        DetectionItem item = new DetectionItem();
        item.url = "https://api.host.example:8443/appNetMonitor";
        TraceRouteTask task = new TraceRouteTask();
        // echo stands in for the traceroute program: it prints the host it was given
        task.setFilePath("/bin/echo");
        // Only the host reaches the program: the scheme, port and path are stripped from the URL.
        assertEquals("api.host.example\n\r\n", task.doTask(item));

        task.setFilePath("/no/traceroute/here");
        // A program that cannot be started yields null rather than an exception.
        assertNull(task.doTask(item));
    }
}
