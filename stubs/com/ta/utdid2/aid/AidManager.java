/*
 * Stand-in for the UTDID SDK's AidManager (com.ta.utdid2; a device-id service, not rebuilt):
 * aids are issued by a server that is not reached, so there is none: getValue answers "" and
 * requestAid tells the callback EVENT_NO_AID with no aid.
 */
package com.ta.utdid2.aid;

import android.content.Context;

import com.ut.device.AidCallback;

public final class AidManager {
    /** The outcome code requestAid reports: no aid could be had. */
    public static final int EVENT_NO_AID = -1;

    private static AidManager instance;

    private AidManager() {
    }

    public static synchronized AidManager getInstance(Context context) {
        if (instance == null) {
            instance = new AidManager();
        }
        return instance;
    }

    public String getValue(String appKey, String key, String utdid) {
        return "";
    }

    public void requestAid(String appKey, String key, String utdid, AidCallback callback) {
        if (callback != null) {
            callback.onAidEventChanged(EVENT_NO_AID, null);
        }
    }
}
