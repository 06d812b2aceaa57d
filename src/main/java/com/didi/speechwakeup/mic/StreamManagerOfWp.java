/*
 * Drives one wake-up session for EventManagerWp. On "start" it checks the "words" parameter and
 * binds a fresh EventStreamMic under "mic", starting it only when "useMic" is true. "stop" and
 * "cancel" are passed on as "mic.stop" and "mic.cancel". Each call also registers handlers that
 * re-send "mic.data", "mic.exit" and "mic.error" as "data", "exit" and "error".
 */
package com.didi.speechwakeup.mic;

import android.text.TextUtils;

import com.didi.speechmic.StreamManager;

import org.json.JSONObject;

public class StreamManagerOfWp extends StreamManager {
    @Override
    protected void exe() throws Exception {
    }

    @Override
    public void on(String eventName, JSONObject json, byte[] data, int offset, int length) throws Exception {
        if ("start".equals(eventName)) {
            send("start-calling");
            // Empty or absent "words" throws, and EventManagerWp turns that into "wp.error";
            // SpeechWakeUp.startWakeUp always sets it to "didi".
            if (TextUtils.isEmpty(json.optString("words"))) {
                throw new Exception("start->words not found");
            }
            // A new microphone stream is bound on every start.
            bind("mic", Factory.create("mic"));
            if (json.optBoolean("useMic")) {
                // The sample rate travels as a string, and EventStreamMic parses it back to an
                // int.
                send("mic.start", new JSONObject().put("sample", "" + json.optString("sample")).put("infile", json.optString("infile")));
            }
            send("start-called");
        }
        if ("stop".equals(eventName)) {
            send("stop-calling");
            send("mic.stop");
            send("stop-called");
        }
        if (EventStreamWp.EVENT_CANCEL.equals(eventName)) {
            send("cancel-calling");
            send("mic.cancel");
            send("cancel-called");
        }
        on(eventName, "mic.data", new StreamManager.Done() {
            @Override
            public void done() throws Exception {
                StreamManagerOfWp.this.send("data", json, data, offset, length);
            }
        });
        on(eventName, "mic.exit", new StreamManager.Done() {
            @Override
            public void done() throws Exception {
                StreamManagerOfWp.this.send("exit", json, data, offset, length);
            }
        });
        on(eventName, "mic.error", new StreamManager.Done() {
            @Override
            public void done() throws Exception {
                // On a microphone error the microphone is cancelled before "error" is passed up;
                // the error reaches SpeechWakeUp as "wp.error".
                StreamManagerOfWp.this.send("mic.cancel");
                StreamManagerOfWp.this.send("error", json, data, offset, length);
            }
        });
    }
}
