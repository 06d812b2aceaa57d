package com.didi.speech.asr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.didi.speech.audio.EventManagerFactory2;
import com.didi.speechmic.EventListener;
import com.didi.speechmic.EventManager;
import com.didi.speechwakeup.utils.SpeechError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's recognition client: starts, stops and cancels recognitions on the "asr2v" event
 * manager and turns its events into status codes for one listener.
 *
 * The parameters of a recognition are the extras of the Intent given to startRecognition: "url"
 * (the recognition server), "pid" and "app" (who asks), "sample" (Hz, 16000 if absent),
 * "vad_is_on" (1 ends the recognition when the speaker stops, 0 records until stopRecognition),
 * "infile" (a file to read instead of the microphone) and whatever the server wants besides.
 */
public class VoiceRecognitionClient implements EventListener {
    /** recording started */
    public static final int CLIENT_STATUS_START_RECORDING = 1001;
    /** the speaker started speaking */
    public static final int CLIENT_STATUS_SPEECH_START = 1002;
    /** a partial result: obj is the server's answer (JSON text) */
    public static final int CLIENT_STATUS_UPDATE_RESULTS = 1003;
    /** audio went to the server: obj is its bytes */
    public static final int CLIENT_STATUS_AUDIO_DATA = 1004;
    /** recording ended; the result follows */
    public static final int CLIENT_STATUS_SPEECH_END = 1005;
    /** the recognition was cancelled */
    public static final int CLIENT_STATUS_USER_CANCELED = 1006;
    /** the final result: obj is the server's answer (JSON text) */
    public static final int CLIENT_STATUS_FINISH = 1007;

    private static VoiceRecognitionClient instance;

    private final EventManager eventManager;
    private VoiceClientStatusChangeListener listener;

    private VoiceRecognitionClient(Context context) {
        eventManager = EventManagerFactory2.create(context, "asr2v");
        eventManager.registerListener(this);
    }

    /**
     * Made on the first call, on a thread with a Looper (the main thread); events are delivered
     * there.
     */
    public static synchronized VoiceRecognitionClient getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new VoiceRecognitionClient(app != null ? app : context);
        }
        return instance;
    }

    public void setListener(VoiceClientStatusChangeListener listener) {
        this.listener = listener;
    }

    public void startRecognition(Intent params, VoiceClientStatusChangeListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
        JSONObject json = new JSONObject();
        Bundle extras = params == null ? null : params.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                try {
                    json.put(key, JSONObject.wrap(extras.get(key)));
                } catch (JSONException e) {
                    AsrLogger.logE("parameter " + key + " dropped: " + e.getMessage());
                }
            }
        }
        eventManager.send("asr2v.start", json.toString(), null, 0, 0);
    }

    /**
     * Ends the recording; the result still comes.
     */
    public void stopRecognition() {
        eventManager.send("asr2v.stop", null, null, 0, 0);
    }

    /**
     * Ends the recording and drops the result.
     */
    public void cancelRecognition() {
        eventManager.send("asr2v.cancel", null, null, 0, 0);
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        VoiceClientStatusChangeListener current = listener;
        if (current == null) {
            return;
        }
        if ("asr2v.ready".equals(name)) {
            current.onClientStatusChange(CLIENT_STATUS_START_RECORDING, params);
        } else if ("asr2v.begin".equals(name)) {
            current.onClientStatusChange(CLIENT_STATUS_SPEECH_START, params);
        } else if ("asr2v.partial".equals(name)) {
            current.onClientStatusChange(CLIENT_STATUS_UPDATE_RESULTS, originResult(params));
        } else if ("asr2v.audio".equals(name)) {
            byte[] audio = new byte[length];
            System.arraycopy(data, offset, audio, 0, length);
            current.onClientStatusChange(CLIENT_STATUS_AUDIO_DATA, audio);
        } else if ("asr2v.end".equals(name)) {
            current.onClientStatusChange(CLIENT_STATUS_SPEECH_END, params);
        } else if ("asr2v.cancel".equals(name)) {
            current.onClientStatusChange(CLIENT_STATUS_USER_CANCELED, params);
        } else if ("asr2v.finish".equals(name)) {
            current.onClientStatusChange(CLIENT_STATUS_FINISH, originResult(params));
        } else if ("asr2v.error".equals(name)) {
            String desc;
            try {
                desc = new JSONObject(params).optString("desc");
            } catch (JSONException e) {
                desc = params;
            }
            int number = SpeechError.getErrorNumber(desc);
            current.onError(number / 1000, number, desc);
        }
    }

    /**
     * The server's answer inside a result event, as JSON text.
     */
    private static String originResult(String params) {
        try {
            JSONObject origin = new JSONObject(params).optJSONObject("origin_result");
            return origin == null ? params : origin.toString();
        } catch (JSONException e) {
            return params;
        }
    }
}
