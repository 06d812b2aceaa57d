package com.didi.speech.asr;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The recognition module's error texts. A message key may carry a detail after it (a parameter
 * index, a status, the response); getMessage keeps that detail after the key's text. Errors are
 * formatted like the wake-up's SpeechError: "#<number>, <text>", where the number is the error
 * type times 1000 plus the key's code, so SpeechError.getErrorNumber and the type (number / 1000)
 * read back the same way.
 */
public class AsrMessages {

    public static class MessageKey {
        public static final String STREAM_CLOSED = "stream.closed";
        public static final String VAD_SET_PARAM_FAILED = "vad.set-param.failed:";
        public static final String VAD_SEND_DATA_FAILED = "vad.send-data.failed";
        public static final String VAD_DETECT_FAILED = "vad.detect.failed:";
        public static final String VAD_DETECT_STATUS_3 = "vad.detect.status-3";
        public static final String VAD_DETECT_STATUS_4 = "vad.detect.status-4";
        public static final String VAD_DETECT_STATUS_5 = "vad.detect.status-5";
        public static final String VAD_DETECT_STATUS_OTHER = "vad.detect.status-other";
        public static final String VAD_FEEDBACK_FAILED = "vad.feedback.failed:";
        public static final String NETWORK_TIMEOUT = "network.timeout";
        public static final String NETWORK_ERROR = "network.error";
        public static final String INVALID_RESPONSE = "response.invalid:";
        public static final String RECORD_FAILED = "record.failed";
        public static final String NO_SPEECH = "speech.none";
    }

    private static final Map<String, Object[]> MESSAGES = new LinkedHashMap<String, Object[]>();

    static {
        add(MessageKey.STREAM_CLOSED, 1, "audio stream closed");
        add(MessageKey.VAD_SET_PARAM_FAILED, 2, "vad rejected parameter ");
        add(MessageKey.VAD_SEND_DATA_FAILED, 3, "vad rejected audio");
        add(MessageKey.VAD_DETECT_FAILED, 4, "vad detection failed, status ");
        add(MessageKey.VAD_DETECT_STATUS_3, 5, "speech too long");
        add(MessageKey.VAD_DETECT_STATUS_4, 6, "speech too short");
        add(MessageKey.VAD_DETECT_STATUS_5, 7, "no speech heard");
        add(MessageKey.VAD_DETECT_STATUS_OTHER, 8, "vad reported an unknown status");
        add(MessageKey.VAD_FEEDBACK_FAILED, 9, "vad output failed, code ");
        add(MessageKey.NETWORK_TIMEOUT, 1, "network timed out");
        add(MessageKey.NETWORK_ERROR, 2, "network unavailable");
        add(MessageKey.INVALID_RESPONSE, 3, "invalid server response: ");
        add(MessageKey.RECORD_FAILED, 1, "recording failed, maybe the permission is refused");
        add(MessageKey.NO_SPEECH, 2, "no speech recognized");
    }

    private static void add(String key, int code, String text) {
        MESSAGES.put(key, new Object[]{code, text});
    }

    /**
     * The text of the key the argument starts with, followed by the rest of the argument. An
     * unknown key is returned as it is.
     */
    public static String getMessage(String keyWithDetail) {
        Object[] entry = lookup(keyWithDetail);
        if (entry == null) {
            return keyWithDetail;
        }
        return entry[1] + keyWithDetail.substring(((String) entry[2]).length());
    }

    /**
     * "#<type*1000 + code>, <message>"; an unknown key has code 0 and is kept as its own text.
     */
    public static String formatError(int type, String keyWithDetail) {
        Object[] entry = lookup(keyWithDetail);
        int code = entry == null ? 0 : (Integer) entry[0];
        return "#" + (type * 1000 + code) + ", " + getMessage(keyWithDetail);
    }

    private static Object[] lookup(String keyWithDetail) {
        if (keyWithDetail == null) {
            return null;
        }
        String best = null;
        for (String key : MESSAGES.keySet()) {
            if (keyWithDetail.startsWith(key) && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        if (best == null) {
            return null;
        }
        Object[] entry = MESSAGES.get(best);
        return new Object[]{entry[0], entry[1], best};
    }
}
