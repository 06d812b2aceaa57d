package com.didi.sdk.onehotpatch.downloader.merge.merger;

import android.app.Application;

import com.didi.easypatch.merger.DexMerger;
import com.didi.sdk.onehotpatch.commonstatic.bean.PatchModule;

/**
 * Makes a patch's code ready from its unpacked files (the patch engine's DexMerger).
 */
public class DexDiffMerger {

    public static boolean merge(Application application, PatchModule module) {
        return DexMerger.merge(application, module);
    }
}
