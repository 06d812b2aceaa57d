package com.didi.sdk.onehotpatch;

import android.app.Application;

import com.didi.easypatch.internal.EasyPatchDelegate;
import com.didi.sdk.onehotpatch.downloader.InnerListener;

/**
 * Starts hot patching for the app: reports the patch in force (or clears what an old one left)
 * and asks the dynamic module server for patches (com.didi.easypatch).
 */
public class ONEPatchFacade {
    private static String sAppKey;
    private static InnerListener sListener;

    public static synchronized void launchNew(String appKey, Application application) {
        sAppKey = appKey;
        if (sListener == null) {
            sListener = new InnerListener(application);
        }
        EasyPatchDelegate.schedule(application);
    }

    public static String getAppKey() {
        return sAppKey;
    }

    public static InnerListener getListener() {
        return sListener;
    }
}
