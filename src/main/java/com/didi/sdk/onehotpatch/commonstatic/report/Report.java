package com.didi.sdk.onehotpatch.commonstatic.report;

import android.content.Context;

import com.didi.sdk.onehotpatch.commonstatic.bean.PatchModule;

/**
 * Reports of the hot patch in force (the patch engine's).
 */
public class Report {

    /** tells the plug-in host (Swarm) the version of the patch in force */
    public static void reportSwarm(Context context, PatchModule module) {
        com.didi.easypatch.lib.report.Report.reportSwarm(context, module);
    }
}
