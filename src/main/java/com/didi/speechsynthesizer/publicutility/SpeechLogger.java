package com.didi.speechsynthesizer.publicutility;

import com.didi.speechmic.util.MicLogger;

/**
 * Logging of the speech synthesizer, under "Tts|" and the caller's tag.
 */
public class SpeechLogger {
    public static void logD(String tag, String msg) {
        MicLogger.logD("Tts|" + tag, msg);
    }
}
