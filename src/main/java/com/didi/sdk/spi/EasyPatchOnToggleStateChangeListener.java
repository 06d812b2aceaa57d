/*
 * Reacts to Apollo toggle changes by recomputing whether EasyPatch is allowed on this device and
 * saving the answer through EasyPatchSwitcher.onStateChanged. The answer is true only when the
 * easypatch_enable toggle allows it and no entry in that toggle's filter parameter matches this
 * device's manufacturer, model and API level.
 */
package com.didi.sdk.spi;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.apollo.sdk.observer.OnToggleStateChangeListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class EasyPatchOnToggleStateChangeListener implements OnToggleStateChangeListener {
    private Context context;

    public EasyPatchOnToggleStateChangeListener(Context context) {
        this.context = context;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onStateChanged() {
        EasyPatchSwitcher.onStateChanged(this.context, isEasyPatchAllowed());
    }

    /**
     * Returns false for a disabled toggle, for a matching filter entry, or for any exception such
     * as malformed filter JSON. A missing filter parameter defaults to an empty array, so an
     * enabled toggle alone gives true.
     */
    private boolean isEasyPatchAllowed() {
        boolean result = false;
        try {
            IToggle virtual_apk = Apollo.getToggle("easypatch_enable");
            boolean allow = virtual_apk.allow();
            Log.d("EasyPatch", "easypatch_enable:" + allow);
            if (allow) {
                String filterStr = virtual_apk.getExperiment().getParam("filter", "[]");
                Log.d("EasyPatch", "filter:" + filterStr);
                String manu = Build.MANUFACTURER;
                String model = Build.MODEL;
                int api = Build.VERSION.SDK_INT;
                JSONArray array = new JSONArray(filterStr);
                int i = 0;
                while (i < array.length()) {
                    JSONObject obj = array.getJSONObject(i);
                    // An entry blocks the device when manufacturer, model and API level all
                    // match. An entry needs each key its earlier ones match on, or getString or
                    // getInt throws. For example, [{"manu":"x","model":"y","api":19}] blocks
                    // only model y by x on API 19.
                    if (manu.equalsIgnoreCase(obj.getString("manu")) && model.equalsIgnoreCase(obj.getString("model")) && obj.getInt("api") == api) {
                        // result is still false here, because it is set to true only after the
                        // whole loop finds no match.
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
