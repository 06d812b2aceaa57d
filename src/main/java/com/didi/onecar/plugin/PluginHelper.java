/*
 * Hooks a plugin's resources into an activity, keyed by a sid. The plugin package is looked up
 * through PluginManager2's sid-to-name map. Only the most recent sid is remembered in the static
 * currentSid, so a repeat call with the same sid is skipped.
 */
package com.didi.onecar.plugin;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.didi.sdk.app.DIDIApplication;
import com.didi.virtualapk.utils.PluginUtil;

public class PluginHelper {

    private static final String TAG = "PluginHelper";

    /**
     * Last sid handled by hookActivityRes; shared by all callers.
     */
    private static String currentSid;

    public static void hookActivityRes(Activity mActivity, String sid) {
        Log.d(TAG, "[plugin] hookActivityRes called.");
        if (mActivity == null || TextUtils.isEmpty(sid)) {
            Log.d(TAG, "[plugin] hookActivityRes param is null.");
            return;
        }

        if (isHooked(sid)) {
            Log.d(TAG, "[plugin] hookActivityRes, sid = " + sid + " already hooked.");
        } else {
            try {
                String pluginPackage = PluginManager2.getInstance(DIDIApplication.getAppContext()).getPluginName(sid);
                if (!TextUtils.isEmpty(pluginPackage)) {
                    // Runs only when a package name is registered for this sid.
                    PluginUtil.hookActivityResources(mActivity, pluginPackage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Recorded after the attempt whether or not a package was found or the hook threw, so
            // later calls with this sid are skipped.
            currentSid = sid;
            Log.d(TAG, "[plugin] hookActivityRes, sid = " + sid + " ok.");
        }
    }

    private static boolean isHooked(String sid) {
        // Only one sid is remembered: calls with "a", then "b", then "a" hook all three times.
        return !TextUtils.isEmpty(currentSid) && currentSid.equals(sid);
    }
}
