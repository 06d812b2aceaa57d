/*
 * Stand-in for part of the Omega analytics SDK (monitoring on the device); nothing leaves the
 * machine.
 * The performance monitor is not rebuilt: start() keeps the settings and notes the start.
 */
package com.didichuxing.omega.sdk.perfromacedetect;

import android.content.Context;

import com.didichuxing.omega.sdk.init.OmegaSDK;

public class OmegaPerformaceDetect {
    private static final OmegaPerformaceDetect INSTANCE = new OmegaPerformaceDetect();
    private PerfomaceDetectConfig config;

    public static OmegaPerformaceDetect getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Context context, PerfomaceDetectConfig config) {
        if (this.config != null) {
            return;
        }
        this.config = config;
        OmegaSDK.trackEvent("omg_performance_detect_start");
    }

    public synchronized PerfomaceDetectConfig getConfig() {
        return config;
    }
}
