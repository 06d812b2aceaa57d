package com.didi.speech.net;

import android.content.Context;
import android.text.TextUtils;

import com.didi.speech.android.CFun;
import com.didi.speech.asr.AsrLogger;
import com.didi.speech.asr.AsrMessages;
import com.didi.speech.audio.AudioFeeder;
import com.didi.speech.audio.VadFilterInputStream;
import com.didi.speechmic.EventManagerFactory;
import com.didi.speechmic.EventManagerMessagePool;
import com.didi.speechmic.MicrophoneInputStream;
import com.didi.speechsynthesizer.analytics.DeviceIdProvider;
import com.didichuxing.foundation.net.ServerOverride;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "asr2v" event manager: one recognition at a time. "asr2v.start" opens the audio (the
 * microphone, or "infile"), starts a session on the recognition server and streams the audio to
 * it in chunks through AsrNetworkManager, with the voice activity detector ending the recording
 * when "vad_is_on" is 1; "asr2v.stop" ends the recording, "asr2v.cancel" drops the recognition.
 *
 * Published to the listeners: "asr2v.ready" (recording), "asr2v.begin" / "asr2v.end" (speech
 * started / recording ended), "asr2v.audio" (each chunk sent, as data), "asr2v.partial" and
 * "asr2v.finish" (the server's answers), "asr2v.cancel", and "asr2v.error" with "desc".
 */
public class AsrV2EventManager extends EventManagerFactory.AbsStreamManager {
    static final int CHUNK_BYTES = 1280;
    private static final int DEFAULT_SAMPLE = 16000;
    private static final String DEFAULT_PID = "40001";

    private final Context context;
    private final AsrNetworkManager network = new AsrNetworkManager();
    private Session session;

    public AsrV2EventManager(Context context) {
        super(context);
        this.context = context;
        network.setEventManager(this);
    }

    @Override
    protected void sendOnUiThread(String event, String params, byte[] data, int offset, int length) {
        if ("asr2v.start".equals(event)) {
            start(params);
        } else if ("asr2v.stop".equals(event)) {
            if (session != null) {
                session.stop();
            }
        } else if ("asr2v.cancel".equals(event)) {
            if (session != null) {
                session.cancel();
                session = null;
                EventManagerMessagePool.offer(network, "dec.cancel");
                publishEvent("asr2v.cancel", null, null, 0, 0);
            }
        } else if ("asr2v.partial".equals(event)) {
            publishEvent(event, params, null, 0, 0);
        } else if ("asr2v.finish".equals(event)) {
            session = null;
            publishEvent(event, params, null, 0, 0);
        } else if ("net.error".equals(event)) {
            if (session != null) {
                session.cancel();
                session = null;
            }
            publishError(errorOf(params));
        } else if ("net.start-called".equals(event)) {
            AsrLogger.d("AsrV2EventManager", "session created");
        }
    }

    private void start(String params) {
        if (session != null) {
            session.cancel();
            EventManagerMessagePool.offer(network, "dec.cancel");
        }
        JSONObject json;
        try {
            json = params == null ? new JSONObject() : new JSONObject(params);
        } catch (JSONException e) {
            publishError(AsrMessages.formatError(3, AsrMessages.MessageKey.INVALID_RESPONSE + params));
            return;
        }
        int sample = json.optInt("sample", DEFAULT_SAMPLE);
        InputStream audio;
        try {
            audio = openAudio(json.optString("infile"), sample);
        } catch (IOException e) {
            publishError(AsrMessages.formatError(1, AsrMessages.MessageKey.RECORD_FAILED));
            return;
        }
        JSONObject netParams = netParams(json);
        session = new Session(audio, netParams, json.optInt("vad_is_on", 1) == 1, vadParams(json, sample));
        EventManagerMessagePool.offer(network, "net.start", netParams);
        publishEvent("asr2v.ready", null, null, 0, 0);
        new Thread(session, "asr2v-record").start();
    }

    private InputStream openAudio(String infile, int sample) throws IOException {
        if (TextUtils.isEmpty(infile) || "null".equals(infile)) {
            return new MicrophoneInputStream(sample);
        }
        return new MicrophoneInputStream(sample, new FileInputStream(infile));
    }

    /**
     * What the network side needs of the caller's parameters: the server (through the server
     * setting), who asks, and the device.
     */
    private JSONObject netParams(JSONObject json) {
        JSONObject net = new JSONObject();
        try {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                net.put(key, json.get(key));
            }
            net.put("url", ServerOverride.apply(json.optString("url")));
            net.put("pid", json.optString("pid", DEFAULT_PID));
            net.put("app", json.optString("app", context.getPackageName()));
            net.put("idx", json.optString("idx", "0"));
            net.put("devid", json.optString("devid", DeviceIdProvider.getDeviceId(context)));
            net.put("app_param", json.optString("app_param", "null"));
        } catch (JSONException e) {
            AsrLogger.logE("parameters: " + e.getMessage());
        }
        return net;
    }

    /**
     * The detector's settings: the sample rate and the caller's "param_<n>" values.
     */
    private static JSONObject vadParams(JSONObject json, int sample) {
        JSONObject vad = new JSONObject();
        try {
            vad.put("sample", sample);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.startsWith("param_")) {
                    vad.put(key, json.get(key));
                }
            }
        } catch (JSONException e) {
            AsrLogger.logE("vad parameters: " + e.getMessage());
        }
        return vad;
    }

    private void publishError(String desc) {
        JSONObject error = new JSONObject();
        try {
            error.put("desc", desc);
        } catch (JSONException e) {
            // "desc" is a fixed key
        }
        publishEvent("asr2v.error", error.toString(), null, 0, 0);
    }

    private static String errorOf(String params) {
        try {
            return new JSONObject(params).optString("error");
        } catch (Exception e) {
            return AsrMessages.formatError(2, AsrMessages.MessageKey.NETWORK_ERROR);
        }
    }

    /**
     * One recording: reads the audio (through the detector when it is on), publishes and sends
     * each chunk, and sends the last one when the recording ends.
     */
    private class Session implements Runnable {
        private final InputStream audio;
        private final JSONObject netParams;
        private final boolean vadOn;
        private final JSONObject vadParams;
        private volatile boolean cancelled;
        private AudioFeeder feeder;

        Session(InputStream audio, JSONObject netParams, boolean vadOn, JSONObject vadParams) {
            this.audio = audio;
            this.netParams = netParams;
            this.vadOn = vadOn;
            this.vadParams = vadParams;
        }

        /**
         * Closing the audio ends its reads, so the loop sends what was read and the last chunk.
         */
        void stop() {
            try {
                audio.close();
            } catch (IOException e) {
                AsrLogger.logE("closing audio: " + e.getMessage());
            }
        }

        void cancel() {
            cancelled = true;
            stop();
        }

        @Override
        public void run() {
            feeder = new AudioFeeder(audio);
            InputStream fed = new InputStream() {
                @Override
                public int read() throws IOException {
                    throw new UnsupportedOperationException();
                }

                @Override
                public int read(byte[] buffer, int offset, int length) throws IOException {
                    try {
                        return feeder.read(buffer, offset, length);
                    } catch (EOFException e) {
                        return -1;
                    } catch (IOException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                }
            };
            boolean speaking = false;
            try {
                VadFilterInputStream vad = vadOn ? new VadFilterInputStream(vadParams, fed) : null;
                byte[] chunk = new byte[CHUNK_BYTES];
                while (!cancelled) {
                    int read;
                    if (vad != null) {
                        read = vad.read(chunk, 0, chunk.length);
                        VadFilterInputStream.VadState state = vad.pollState();
                        if (state == VadFilterInputStream.VadState.BEGIN) {
                            speaking = true;
                            publishEvent("asr2v.begin", null, null, 0, 0);
                        }
                        if (state == VadFilterInputStream.VadState.END) {
                            break;
                        }
                    } else {
                        try {
                            read = CFun.readFully(fed, chunk, 0, chunk.length);
                        } catch (EOFException e) {
                            read = -1;
                        }
                        if (!speaking && read > 0) {
                            speaking = true;
                            publishEvent("asr2v.begin", null, null, 0, 0);
                        }
                    }
                    if (read < 0) {
                        break;
                    }
                    if (read > 0) {
                        sendChunk(chunk, read, false);
                    }
                }
                if (!cancelled) {
                    publishEvent("asr2v.end", null, null, 0, 0);
                    sendChunk(new byte[0], 0, true);
                }
            } catch (IOException e) {
                AsrLogger.logE("recording failed: " + e.getMessage());
                if (!cancelled) {
                    JSONObject error = new JSONObject();
                    try {
                        error.put("error", AsrMessages.formatError(1, AsrMessages.MessageKey.RECORD_FAILED));
                    } catch (JSONException ignored) {
                        // fixed key
                    }
                    EventManagerMessagePool.offer(network, "net.error", error);
                    EventManagerMessagePool.offer(AsrV2EventManager.this, "net.error", error);
                }
            } finally {
                feeder.stop();
                stop();
            }
        }

        private void sendChunk(byte[] chunk, int length, boolean last) {
            byte[] data = new byte[length];
            System.arraycopy(chunk, 0, data, 0, length);
            if (length > 0) {
                publishEvent("asr2v.audio", null, data, 0, length);
            }
            JSONObject json = new JSONObject();
            try {
                Iterator<String> keys = netParams.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    json.put(key, netParams.get(key));
                }
                json.put("last", last);
            } catch (JSONException e) {
                AsrLogger.logE("chunk parameters: " + e.getMessage());
            }
            EventManagerMessagePool.offer(network, "dec.data", json, data, 0, length);
        }
    }
}
