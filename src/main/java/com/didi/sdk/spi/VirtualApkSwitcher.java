/*
 * Decides whether VirtualApk is enabled on this device from two Apollo toggles. Both virtual_apkV5
 * and virtual_apk_filterV5 must allow it. In addition, no entry in the filter toggle's filter
 * parameter may match this device's manufacturer, model and API level.
 */
package com.didi.sdk.spi;

import android.os.Build;
import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

import org.json.JSONArray;
import org.json.JSONObject;

public class VirtualApkSwitcher {
    public VirtualApkSwitcher() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Returns false when either toggle is off, on a matching entry, or on any exception inside the
     * try, such as malformed JSON. An absent filter parameter counts as an empty array and yields
     * true.
     */
    public static boolean isApolloEnabledForVA() {
        boolean result = false;
        IToggle apolloToggle = Apollo.getToggle("virtual_apkV5");
        Log.d("VirtualApkSwitcher", "apollo virtual_apk:" + apolloToggle.allow());
        try {
            boolean allow = Apollo.getToggle("virtual_apkV5").allow();
            IToggle toggle = Apollo.getToggle("virtual_apk_filterV5");
            if (allow && toggle.allow()) {
                String filterStr = toggle.getExperiment().getParam("filter", "[]");
                Log.d("SettingFragment", "apollo filter:" + filterStr);
                String manu = Build.MANUFACTURER;
                String model = Build.MODEL;
                int api = Build.VERSION.SDK_INT;
                JSONArray array = new JSONArray(filterStr);
                int i = 0;
                while (i < array.length()) {
                    JSONObject obj = array.getJSONObject(i);
                    // Manufacturer, model and API level must all match to block the device; an
                    // entry needs each key its earlier ones match on.
                    if (manu.equalsIgnoreCase(obj.getString("manu")) && model.equalsIgnoreCase(obj.getString("model")) && obj.getInt("api") == api) {
                        // Returns false, because result becomes true only after the loop.
                        return result;
                    }
                    i++;
                }
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
