package com.didi.sdk.onehotpatch.commonstatic;

import android.content.Context;

import com.didi.easypatch.installer.DexInstaller;
import com.didi.sdk.onehotpatch.commonstatic.bean.MetaBean;
import com.didi.sdk.onehotpatch.commonstatic.bean.PatchModule;

import java.io.File;

/**
 * The older hot patch API over the patch engine's bookkeeping (com.didi.easypatch.lib.PatchManager).
 */
public class PatchManager {

    /** true when the patch engine can't take effect here (its hack class is missing) */
    public static boolean canNotUseHotpatch(Context context) {
        return !DexInstaller.checkHack();
    }

    /** the patch in force, null for none */
    public static PatchModule getPatch(Context context) {
        return PatchModule.of(com.didi.easypatch.lib.PatchManager.getPatch(context));
    }

    public static MetaBean getPatchMeta(Context context, PatchModule module) {
        return MetaBean.of(com.didi.easypatch.lib.PatchManager.getPatchMeta(context, module));
    }

    public static File getPatchDir(Context context, PatchModule module) {
        return com.didi.easypatch.lib.PatchManager.getPatchDir(context, module);
    }

    public static void deletePatch(Context context, PatchModule module) {
        com.didi.easypatch.lib.PatchManager.deletePatch(context, module);
    }

    /**
     * Takes every patch away; with killProcess the app also ends now, so that it restarts
     * unpatched.
     */
    public static void rollBackPatch(Context context, boolean killProcess) {
        com.didi.easypatch.lib.PatchManager.rollBackPatch(context);
        if (killProcess) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
