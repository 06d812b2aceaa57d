package com.didi.speech.asr;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native voice activity detector (a JNI engine, not rebuilt here). It is a plain
 * energy detector: a 16-bit frame whose RMS level reaches the threshold is speech; after speech,
 * END_SILENCE_FRAMES quiet frames in a row, or the end of the input (a null frame), end it. Every
 * frame sent is handed back unchanged as feedback data.
 *
 * anDetect: 0 no speech yet, 1 speech going on, 2 speech (or the input) ended.
 */
public class vadJni {
    /** param_13: the sample rate, as VadFilterInputStream sets it */
    public static final int PARAM_SAMPLE_RATE = 13;
    static final int SPEECH_RMS = 800;
    static final int END_SILENCE_FRAMES = 20;

    private final Map<Integer, Integer> params = new HashMap<Integer, Integer>();
    private final ByteArrayOutputStream feedback = new ByteArrayOutputStream();
    private boolean inSpeech;
    private boolean ended;
    private int silentFrames;

    public int anExit() {
        params.clear();
        reset();
        return 0;
    }

    public int anSetParam(int index, int value) {
        if (index <= 0) {
            return -1;
        }
        params.put(index, value);
        return 0;
    }

    public int anInit() {
        reset();
        return 0;
    }

    /**
     * A null frame (or length 0) says the input ended.
     */
    public int anSendData(short[] data, int length) {
        if (data == null || length <= 0) {
            ended = true;
            return 0;
        }
        if (length > data.length) {
            return -1;
        }
        long sum = 0;
        for (int i = 0; i < length; i++) {
            sum += (long) data[i] * data[i];
            feedback.write(data[i] & 0xff);
            feedback.write((data[i] >> 8) & 0xff);
        }
        double rms = Math.sqrt((double) sum / length);
        if (rms >= SPEECH_RMS) {
            inSpeech = true;
            silentFrames = 0;
        } else if (inSpeech) {
            silentFrames++;
            if (silentFrames >= END_SILENCE_FRAMES) {
                ended = true;
            }
        }
        return 0;
    }

    public int anDetect() {
        if (ended) {
            return 2;
        }
        return inSpeech ? 1 : 0;
    }

    /**
     * Moves up to length bytes of pending feedback into buffer; 0 when none is pending.
     */
    public int anGetFeedbackData(byte[] buffer, int length) {
        byte[] pending = feedback.toByteArray();
        int count = Math.min(length, pending.length);
        System.arraycopy(pending, 0, buffer, 0, count);
        feedback.reset();
        feedback.write(pending, count, pending.length - count);
        return count;
    }

    private void reset() {
        feedback.reset();
        inSpeech = false;
        ended = false;
        silentFrames = 0;
    }
}
