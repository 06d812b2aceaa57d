/*
 * Wraps the keyword wake-up engine in one shared instance for the whole process. Commands become
 * "wp.*" events sent through a single static EventManager built by Factory, and replies come back
 * through onEvent to a SpeechWakeupListener. Callers get the instance with newInstance and
 * register with init. They then run a session with startWakeUp and stopWakeUp or cancleWakeUp, and
 * finish with uninit. A detection arrives as "wp.data" and a failure as "wp.error"; other event
 * names are only logged.
 */
package com.didi.speechwakeup;

import android.content.Context;
import android.media.AudioManager;

import com.didi.speechmic.EventListener;
import com.didi.speechmic.EventManager;
import com.didi.speechmic.util.SpeechOmegaUtil;
import com.didi.speechwakeup.kw.KwApiJni;
import com.didi.speechwakeup.mic.Factory;
import com.didi.speechwakeup.utils.SpeechError;
import com.didi.speechwakeup.utils.Utils;
import com.didi.speechwakeup.utils.WakeUpLogger;

import java.io.File;
import java.io.InputStream;

import org.json.JSONObject;

public class SpeechWakeUp implements EventListener {
    /**
     * Only assigned in newInstance; startWakeUp writes its listener through this field, so
     * newInstance must run first.
     */
    private static SpeechWakeUp instance;
    /**
     * Static and shared by every caller; it is replaced whenever newInstance sees a different
     * Context.
     */
    private static EventManager eventManager;
    private AudioManager audioManager;
    private Context context;
    private SpeechWakeupListener listener;

    private static class SingletonHolder2 {
        static SpeechWakeUp instance = new SpeechWakeUp();

        private SingletonHolder2() {
        }
    }

    public static SpeechWakeUp newInstance(Context context, SpeechWakeupListener listener) {
        instance = SingletonHolder2.instance;
        // Contexts are compared by reference, so passing a new Context builds a fresh event
        // manager, and that manager has no listener until init is called again.
        if (instance.context != context) {
            instance.context = context;
            eventManager = Factory.create(context.getApplicationContext(), "wp");
            instance.audioManager = (AudioManager) context.getSystemService("audio");
        }
        // A null listener keeps the one set earlier.
        if (listener != null) {
            instance.listener = listener;
        }
        return instance;
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            int c = -1;
            // Maps each event name to a small code; each hashCode case still checks equals because
            // different strings can share a hash.
            switch (name.hashCode()) {
                case -1920109323:
                    if (name.equals("wp.buffer")) {
                        c = 1;
                        break;
                    }
                    break;
                case -1029077325:
                    if (name.equals("wp.error")) {
                        c = 3;
                        break;
                    }
                    break;
                case 1490778527:
                    if (name.equals("wp.data")) {
                        c = 0;
                        break;
                    }
                    break;
                case 1490830099:
                    if (name.equals("wp.exit")) {
                        c = 2;
                        break;
                    }
                    break;
            }
            // Codes 1 ("wp.buffer") and 2 ("wp.exit") take no action here and reach only the log
            // line below.
            switch (c) {
                case 0:
                    this.listener.wakeUpSuccess(jsonObject.getString("word"));
                    break;
                case 3:
                    int errorNumber;
                    try {
                        // "desc" holds the exception message that EventManagerWp publishes when a
                        // command fails, for example "start->words not found" for a start without
                        // words.
                        errorNumber = SpeechError.getErrorNumber(jsonObject.getString("desc"));
                    } catch (Exception e) {
                        // fall back to the generic error number
                        errorNumber = 90001;
                    }
                    this.listener.wakeUpfailed(errorNumber);
                    break;
            }
            WakeUpLogger.logE(name + ", " + jsonObject.toString());
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private SpeechWakeUp() {
        SpeechOmegaUtil.getInstance().wakeup_init();
    }

    public int init(WakeUpConfig config) {
        // Must follow newInstance, which creates eventManager; before that the field is null.
        eventManager.registerListener(this);
        Utils.AssetsFileToData(this.context, "speechData");
        // DATA_PATH must be set: a missing entry gives null, and new File(null) throws
        // NullPointerException.
        String dataPath = (String) config.getBundle().get(WakeUpConfig.DATA_PATH);
        File file = new File(dataPath);
        // Returns -1 when the model path does not exist, otherwise KwApiJni.initKwApi's result,
        // where 1, 2 or 3 mark the failing native step.
        return !file.exists() ? -1 : KwApiJni.initKwApi(dataPath);
    }

    public void init() {
        eventManager.registerListener(this);
    }

    public void setInputStream(InputStream inputStream) {
    }

    /**
     * A null config yields one without "useMic", so StreamManagerOfWp does not send "mic.start".
     */
    public void startWakeUp(SpeechWakeupListener listener, WakeUpConfig config) {
        if (config == null) {
            config = new WakeUpConfig();
        }
        instance.listener = listener;
        // These overwrite any values the caller set: the sample rate is always 16000, and
        // StreamManagerOfWp rejects a start whose "words" is empty.
        config.put("sample", 16000);
        config.put("words", "didi");
        // The bundle is serialised to JSON; EventManagerWp parses it back and hands it to
        // StreamManagerOfWp as the "start" params.
        eventManager.send("wp.start", new JSONObject(config.getBundle()).toString(), null, 0, 0);
    }

    public void stopWakeUp() {
        eventManager.send("wp.stop", null, null, 0, 0);
    }

    public void cancleWakeUp() {
        eventManager.send("wp.cancel", null, null, 0, 0);
    }

    public void sendData(byte[] bytes) {
        // Throws NullPointerException for null bytes; EventManagerWp forwards the array as a
        // "data" event.
        eventManager.send("wp.buffer", null, bytes, 0, bytes.length);
    }

    public void uninit() {
        // Cancels the session before freeing the native engine, then detaches this listener;
        // init(config) must run again before the engine is used.
        eventManager.send("wp.cancel", null, null, 0, 0);
        KwApiJni.unintKwApi();
        eventManager.unregisterListener(this);
    }
}
