package com.didi.speech.asr;

/**
 * Told of a recognition's progress (the VoiceRecognitionClient.CLIENT_STATUS_* codes, with the
 * status's object) and of its errors (type = error number / 1000, the error number, the text).
 */
public interface VoiceClientStatusChangeListener {
    void onClientStatusChange(int status, Object obj);

    void onError(int type, int errorType, Object obj);
}
