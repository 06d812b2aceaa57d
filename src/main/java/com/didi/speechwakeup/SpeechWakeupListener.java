package com.didi.speechwakeup;

/**
 * Told when the wake-up hears its key word, or fails with an error number (SpeechError).
 */
public interface SpeechWakeupListener {
    void wakeUpSuccess(String keyWord);

    void wakeUpfailed(int errorNumber);
}
