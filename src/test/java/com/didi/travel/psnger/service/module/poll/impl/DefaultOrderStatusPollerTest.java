/*
 * Drives the order-status poller on Robolectric's main looper. The poller is started with a total
 * time, an interval and the time already waited. It then updates the UI each second, asks the
 * network at each interval and times out, while a stop ends it early. Virtual time is advanced
 * with idleFor, and the callbacks are recorded in order and compared as one string.
 */
package com.didi.travel.psnger.service.module.poll.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.didi.travel.psnger.service.module.poll.adapter.OrderStatusPollCallbackAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DefaultOrderStatusPollerTest {

    @Test
    public void asksAtEachIntervalShowsTheWaitAndTimesOut() {
        final List<String> calls = new ArrayList<String>();
        DefaultOrderStatusPoller poller = new DefaultOrderStatusPoller();
        poller.registerOrderStatusPollCallback(new OrderStatusPollCallbackAdapter() {
            @Override
            public void onSendOrderStatusMessageByNet(int seconds) {
                calls.add("send@" + seconds);
            }

            @Override
            public void onNotifyUpdateUI(int seconds, String text) {
                calls.add(text);
            }

            @Override
            public void onPollTimeout() {
                calls.add("timeout");
            }
        });
        // 90 s already waited, 5 s more allowed, a request every 2 s
        poller.startOrderStatusPoll(95000, 2000, 90000);
        assertTrue(poller.checkPollerRunning());

        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);

        // Starting from 90 s, the seconds 91 to 94 show as 01:31 to 01:34, and sends fall on 92
        // and 94, one every 2 s. At 95 s the poll times out instead of showing 01:35.
        assertEquals("[01:31, 01:32, send@92, 01:33, 01:34, send@94, timeout]", calls.toString());
        // The timeout alone stops the poller, although 10 s were idled, more than the 5 s that
        // were left.
        assertFalse(poller.checkPollerRunning());
    }

    @Test
    public void stoppingEndsThePolling() {
        final List<String> calls = new ArrayList<String>();
        DefaultOrderStatusPoller poller = new DefaultOrderStatusPoller();
        poller.registerOrderStatusPollCallback(new OrderStatusPollCallbackAdapter() {
            @Override
            public void onSendOrderStatusMessageByNet(int seconds) {
                calls.add("send");
            }

            @Override
            public void onPollStop() {
                calls.add("stop");
            }
        });
        poller.startOrderStatusPoll(60000, 1000, 0);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        poller.stopOrderStatusPoll();
        // The second stop adds no second "stop" callback, as the expected list shows.
        poller.stopOrderStatusPoll();
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);

        assertEquals("[send, stop]", calls.toString());
    }
}
