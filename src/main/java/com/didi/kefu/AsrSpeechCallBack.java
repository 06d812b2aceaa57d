package com.didi.kefu;

import org.json.JSONObject;

/**
 * Results of KefuSpeechSdk's recordings.
 */
public interface AsrSpeechCallBack {
    /**
     * The recognised text of a recording: {"id", "word", "err_num", "err_info"}; err_num "0" is
     * success.
     */
    void voiceUploadFinish(JSONObject data);

    /**
     * A recording was kept on the device: {"id", "time" (seconds), "err_num", "err_info"}.
     */
    void voiceLocalFinish(JSONObject data);

    /**
     * The text recognised so far, while speaking.
     */
    void getPartialResults(String data);
}
