package com.didi.sdk.onehotpatch.downloader.merge.merger;

import android.app.Application;

import com.didi.easypatch.merger.SoMerger;
import com.didi.sdk.onehotpatch.commonstatic.bean.PatchModule;

/**
 * Makes a patch's native libraries ready from its unpacked files (the patch engine's SoMerger).
 */
public class SoDiffMerger {

    public static boolean merge(Application application, PatchModule module) {
        return SoMerger.merge(application, module);
    }
}
