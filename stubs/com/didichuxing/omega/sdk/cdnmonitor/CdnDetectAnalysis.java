/*
 * Stand-in for part of the Omega analytics SDK (monitoring on the device); nothing leaves the
 * machine.
 * The CDN monitor is not rebuilt: start() only notes that it was asked for, as an event.
 */
package com.didichuxing.omega.sdk.cdnmonitor;

import android.content.Context;

import com.didichuxing.omega.sdk.cdnmonitor.config.CdnDetectConfig;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

public class CdnDetectAnalysis {
    private static final CdnDetectAnalysis INSTANCE = new CdnDetectAnalysis();
    private boolean started;

    public static CdnDetectAnalysis getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Context context) {
        if (started || !CdnDetectConfig.SWITCH_CDN_MONITOR) {
            return;
        }
        started = true;
        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put("interval", CdnDetectConfig.cdnDetectInterval);
        attrs.put("maxCount", CdnDetectConfig.maxCdnDetectCount);
        OmegaSDK.trackEvent("omg_cdn_monitor_start", attrs);
    }
}
