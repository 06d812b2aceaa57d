/*
 * Loads a plugin APK from the app's internal files directory through PluginManager and records
 * whether that load succeeded in a static flag that isPluginLoaded reports.
 */
package com.didi.sdk.sidebar.setup;

import android.content.Context;
import android.util.Log;

import com.didi.virtualapk.PluginManager;

import java.io.File;

public class VirtualApkLoader {

    /**
     * Static, so it is shared across callers; it stays false until initVirtualApk succeeds.
     */
    private static boolean pluginLoaded;

    public static void initVirtualApk(Context context) {
        PluginManager pluginManager = PluginManager.getInstance(context);

        File apk = new File(context.getFilesDir(), "app-release-unsigned.apk");

        try {
            pluginManager.loadPlugin(apk);
            pluginLoaded = true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("VirtualPlugin", "initVirtualApk error", e);
            pluginLoaded = false;
        }

    }

    public static boolean isPluginLoaded() {
        return pluginLoaded;
    }

}
