/*
 * Keeps the EasyPatch switch in the easypatch shared preferences. onStateChanged writes the latest
 * toggle result under allow, and isApolloEnabledForEasyPatch reads it once per process and then
 * caches it.
 */
package com.didi.sdk.spi;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didi.sdk.app.DIDIBaseApplication;

public class EasyPatchSwitcher {
    private static Boolean cachedAllow;

    public EasyPatchSwitcher() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * The main process reads allow and copies it to allow_cache; other processes read allow_cache,
     * so they see the value the main process last read. Later writes never update cachedAllow in a
     * running process.
     */
    public static boolean isApolloEnabledForEasyPatch(Context context) {
        if (cachedAllow != null) {
            return cachedAllow.booleanValue();
        }
        boolean isMainProcess = DIDIBaseApplication.isMainProcess(context, android.os.Process.myPid());
        boolean allow;
        if (isMainProcess) {
            cachedAllow = Boolean.valueOf(getSp(context).getBoolean("allow", false));
            allow = cachedAllow.booleanValue();
            getSp(context).edit().putBoolean("allow_cache", allow).commit();
            return allow;
        }
        cachedAllow = Boolean.valueOf(getSp(context).getBoolean("allow_cache", false));
        return cachedAllow.booleanValue();
    }

    public static void onStateChanged(Context context, boolean allow) {
        Log.d("EasyPatch", "apollo easypatch:" + allow);
        getSp(context).edit().putBoolean("allow", allow).commit();
    }

    public static SharedPreferences getSp(Context context) {
        // Mode 4 is Context.MODE_MULTI_PROCESS.
        return context.getSharedPreferences("easypatch", 4);
    }
}
