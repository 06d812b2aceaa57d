/*
 * Enables the plugin manager's configuration flag, then initializes its instance for the given
 * context. EasyPatchLoadedPlugin finds this class by name through the host class loader and calls
 * schedule by reflection.
 */
package com.didi.easypatch.internal;

import android.content.Context;
import android.support.annotation.Keep;

import com.didi.hotpatch.Hack;
import com.didi.virtualapk.PluginManager;

@Keep
public class EasyPatchDelegate  {
    public EasyPatchDelegate() {
        // Never executed; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static void schedule(Context context) {
        PluginManager.setEnableConf(true);
        PluginManager.getInstance(context).init();
    }
}
