/*
 * Holds wake-up options in a raw HashMap that SpeechWakeUp serialises to JSON as the start
 * parameters; a later put with the same key replaces the earlier value.
 */
package com.didi.speechwakeup;

import java.util.HashMap;

public class WakeUpConfig {
    public static final String DATA_PATH = "dataPath";
    public static final String MIC_USE = "useMic";
    private HashMap bundle = new HashMap();

    public void setDataPath(String path) {
        this.bundle.put("dataPath", path);
    }

    /**
     * StreamManagerOfWp reads this with optBoolean to decide whether the microphone stream is
     * started.
     */
    public void setMicUse(boolean use) {
        this.bundle.put(MIC_USE, Boolean.valueOf(use));
    }

    public void put(String key, String value) {
        this.bundle.put(key, value);
    }

    public void put(String key, int value) {
        this.bundle.put(key, Integer.valueOf(value));
    }

    /**
     * Returns the live map, so changes made through it, such as startWakeUp's puts, alter this
     * config.
     */
    public HashMap getBundle() {
        return this.bundle;
    }

    @Override
    public String toString() {
        return this.bundle.toString();
    }
}
