/*
 * Keeps one process-wide flag for whether the map is ready: callers set it once the map is ready,
 * anyone can read it, and any destroy passed to this delegate clears it again.
 */
package com.didi.onecar.component.mapline.delegate;

import android.app.Activity;
import android.support.annotation.Keep;

import com.didi.sdk.app.delegate.ActivityDelegate;

/**
 * 用来跟踪地图初始化状态
 */
@Keep
public class MapStatusHolder extends ActivityDelegate {
    public MapStatusHolder() {
    }

    private static boolean sMapInitialized = false;

    public static boolean isMapInitialized() {
        return sMapInitialized;
    }

    public static void setMapInitialized() {
        sMapInitialized = true;
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        sMapInitialized = false;
    }
}
