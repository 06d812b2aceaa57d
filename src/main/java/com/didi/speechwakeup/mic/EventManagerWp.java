/*
 * Bridges the public event API to StreamManagerOfWp. Commands "wp.start", "wp.buffer", "wp.stop"
 * and "wp.cancel" become that manager's "start", "data", "stop" and "cancel" events, and whatever
 * it emits is published back with a "wp." prefix. An exception thrown while handling a command is
 * published as "wp.error" and does not reach the caller.
 */
package com.didi.speechwakeup.mic;

import android.content.Context;

import com.didi.speechmic.EventManagerFactory;
import com.didi.speechmic.EventStream;

import java.util.HashMap;

import org.json.JSONObject;

public class EventManagerWp extends EventManagerFactory.AbsStreamManager {
    private final StreamManagerOfWp streamManager = new StreamManagerOfWp();

    EventManagerWp(Context context) {
        super(context);
        // This sink receives the stream manager's output and re-renders json with 4-space
        // indentation; for example, "data" carrying a "word" leaves as "wp.data".
        this.streamManager.connect(new EventStream() {
            @Override
            public void on(String name, JSONObject json, byte[] data, int offset, int length) throws Exception {
                EventManagerWp.this.publishEvent("wp." + name, json == null ? null : json.toString(4), data, offset, length);
            }

            @Override
            public void connect(EventStream outputStream) {
            }

            @Override
            public void disconnect() {
            }
        });
    }

    @Override
    protected void sendOnUiThread(String action, String _params, byte[] data, int offset, int length) {
        JSONObject params;
        try {
            // Commands such as "wp.stop" carry null params, which become an empty object.
            if (_params == null) {
                params = new JSONObject();
            } else {
                params = new JSONObject(_params);
            }
            // These are separate ifs, and an action that matches none of them does nothing.
            if ("wp.start".equals(action)) {
                this.streamManager.on("start", params, new byte[0], 0, 0);
            }
            if ("wp.buffer".equals(action)) {
                this.streamManager.on("data", params, data, offset, length);
            }
            if ("wp.stop".equals(action)) {
                this.streamManager.on("stop", params, new byte[0], 0, 0);
            }
            if ("wp.cancel".equals(action)) {
                this.streamManager.on(EventStreamWp.EVENT_CANCEL, params, new byte[0], 0, 0);
            }
        } catch (Exception e) {
            HashMap map = new HashMap();
            // The message becomes "desc", which SpeechWakeUp maps to an error number; a null
            // message yields the text "null".
            map.put("desc", "" + e.getMessage());
            publishEvent("wp.error", new JSONObject(map).toString(), null, 0, 0);
            e.printStackTrace();
        }
    }
}
