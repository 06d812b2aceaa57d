/*
 * Queues wake-up commands and audio as PendingEvent objects. "start" announces itself, queues its
 * event, starts a new thread on this object and opens the gate for data. "stop" and "cancel" queue
 * their event and close the gate. Audio that arrives while the gate is closed is logged and
 * dropped.
 */
package com.didi.speechwakeup.mic;

import com.didi.speechmic.AbsEventStream;
import com.didi.speechwakeup.kw.KwApiJni;
import com.didi.speechwakeup.utils.WakeUpLogger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONObject;

public class EventStreamWp extends AbsEventStream implements Runnable {
    public static final String EVENT_CANCEL = "cancel";
    public static final String EVENT_DATA = "data";
    public static final String EVENT_START = "start";
    public static final String EVENT_STOP = "stop";
    boolean ready;
    private BlockingQueue<PendingEvent> queue = new LinkedBlockingDeque<>();
    /**
     * Gate for "data" events: true only between a start and the next stop or cancel.
     */
    volatile boolean acceptData = false;

    @Override
    protected void exe() throws Exception {
    }

    protected void onRelease() {
        KwApiJni.unintKwApi();
    }

    @Override
    public void on(String name, JSONObject params, byte[] data, int offset, int length) throws Exception {
        // The constructor's name is replaced on the next line by the real event name.
        PendingEvent event = new PendingEvent("name");
        event.name = name;
        event.params = params;
        // The slice is copied so the caller can reuse its array after on returns; an empty slice
        // leaves payload null.
        if (length > 0) {
            event.payload = new byte[length];
            System.arraycopy(data, offset, event.payload, 0, length);
        }
        if ("start".equalsIgnoreCase(name)) {
            send("start-calling");
            this.queue.offer(event);
            // Each start launches another thread, so two starts without a stop give two threads on
            // the same queue.
            new Thread(this).start();
            this.acceptData = true;
        }
        if ("stop".equalsIgnoreCase(name)) {
            send("stop-calling");
            this.queue.offer(event);
            this.acceptData = false;
        }
        if ("cancel".equalsIgnoreCase(name)) {
            send("cancel-calling");
            this.queue.offer(event);
            this.acceptData = false;
        }
        if ("data".equalsIgnoreCase(name)) {
            // For example, a "data" event after "stop" is dropped here.
            if (this.acceptData) {
                this.queue.offer(event);
            } else {
                WakeUpLogger.logW("==ignore data, caused by: mAcceptData=" + this.acceptData);
            }
        }
    }

    class PendingEvent {
        byte[] payload;
        JSONObject params;
        String name;

        public PendingEvent(String name) {
            this.name = name;
        }
    }
}
