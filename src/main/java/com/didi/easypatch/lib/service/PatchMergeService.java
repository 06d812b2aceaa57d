/*
 * Turns a patch archive into a merged patch on an IntentService worker thread, one intent at a
 * time. It reads the PatchModule extra, clears the module's patch directory, unzips only dex and
 * lib .so entries into it, checks the meta's target version against the host app, then merges dex
 * files and then native libraries. Each failing step deletes the patch through PatchManager and
 * stops; full success passes the module on to DexOptService.
 */
package com.didi.easypatch.lib.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.easypatch.lib.PatchManager;
import com.didi.easypatch.lib.bean.MetaBean;
import com.didi.easypatch.lib.bean.PatchModule;
import com.didi.easypatch.lib.log.Logger;
import com.didi.easypatch.lib.util.FileUtils;
import com.didi.easypatch.lib.util.UtilsHub;
import com.didi.easypatch.merger.DexMerger;
import com.didi.easypatch.merger.SoMerger;

import java.io.File;

/**
 * 后台运行，补丁合并。
 */
public class PatchMergeService extends IntentService {

    public PatchMergeService() {
        super("PatchMergeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.log("PatchMergeService onHandleIntent: "+intent);
        // Any non-empty action is accepted; it is not compared with ACTION_MERGE_HOTPATCH.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) return;

        PatchModule module = (PatchModule) intent.getSerializableExtra(KEY_MODULE);
        if (module == null) {
            Logger.log("PatchMergeService module is null");
            return;
        }

        File sourceFile = module.modulePath;
        File targetFile = PatchManager.getPatchDir(this, module);

        // 执行合并
        FileUtils.deleteFile(targetFile);

        // The target directory was just cleared, so files from an earlier merge cannot mix with
        // this archive's entries.
        try {
            Logger.log("PatchMergeService starting unzip ...");
            FileUtils.unzip(sourceFile, targetFile, new FileUtils.UnZipFilter() {
                @Override
                public boolean filter(String fileName) {
                    // Keeps names ending in .dex, and .so names only when they also start with
                    // lib: "classes.dex" passes, "foo.so" does not.
                    return fileName.endsWith(".dex") || (fileName.startsWith("lib") && fileName.endsWith(".so"));
                }
            });
            Logger.log("PatchMergeService unzip success!");
        } catch (Exception e) {
            Logger.log("PatchMergeService patch unzip failed");
            PatchManager.deletePatch(this, module);
            return;
        }
        // A null meta is treated as an unreadable meta file, per the log message below.
        MetaBean metaBean = PatchManager.getPatchMeta(this, module);
        if (metaBean == null) {
            Logger.log("PatchMergeService 解析meta文件出错，可能是文件格式不正确");
            PatchManager.deletePatch(this, module);
            return;
        }

        String hostVersion = UtilsHub.getVersionNameAndCode(this);
        // The version name and code must match exactly; a patch made for any other host build is
        // deleted.
        if (!metaBean.target_version.equals(hostVersion)) {
            Logger.log("PatchMergeService 补丁包版本不符");
            PatchManager.deletePatch(this, module);
            return;
        }

        // Native libraries are merged only after the dex merge succeeds, and dexopt starts only
        // when both succeed.
        if (DexMerger.merge(getApplication(), module)) {
            if (SoMerger.merge(getApplication(), module)) {
                Logger.log("PatchMergeService merge patch success");
                try {
                    Intent startIntent = new Intent(this, DexOptService.class);
                    startIntent.setAction("action_dexopt");
                    // This extra key has the same value as KEY_MODULE.
                    startIntent.putExtra("key_module", module);
                    // A failure to start the service is only logged; the merged patch is kept.
                    startService(startIntent);
                } catch (Exception e) {
                    Logger.log("PatchDownloadAndMergeService start dexopt service failed");
                }
            } else {
                Logger.log("PatchMergeService merge patch so failed");
                PatchManager.deletePatch(this, module);
            }
        } else {
            Logger.log("PatchMergeService merge patch dex failed");
            PatchManager.deletePatch(this, module);
        }
    }

    public static final String ACTION_MERGE_HOTPATCH = "merge_patch";

    /**
     * Extra holding the Serializable PatchModule that onHandleIntent reads.
     */
    public static final String KEY_MODULE = "key_module";
}
