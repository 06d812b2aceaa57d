/*
 * Runs on the IntentService worker thread and turns a downloaded patch zip into a ready patch
 * directory. It clears the module's patch directory, unzips the archive into it and parses the
 * meta file. It then checks that the patch targets the installed app version, merges dex diffs
 * and, only after they succeed, so diffs. Every failed step logs, deletes the patch through
 * PatchManager and returns, so no later step runs. On success it starts DexOptService with the
 * same module under the action_dexopt action.
 */
package com.didi.sdk.onehotpatch.downloader.merge;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.sdk.onehotpatch.commonstatic.PatchManager;
import com.didi.sdk.onehotpatch.commonstatic.bean.MetaBean;
import com.didi.sdk.onehotpatch.commonstatic.bean.PatchModule;
import com.didi.sdk.onehotpatch.commonstatic.log.Logger;
import com.didi.sdk.onehotpatch.commonstatic.util.FileUtils;
import com.didi.sdk.onehotpatch.commonstatic.util.UtilsHub;
import com.didi.sdk.onehotpatch.downloader.dexopt.DexOptService;
import com.didi.sdk.onehotpatch.downloader.merge.merger.DexDiffMerger;
import com.didi.sdk.onehotpatch.downloader.merge.merger.SoDiffMerger;

import java.io.File;
import java.io.Serializable;

/**
 * 补丁包合并服务
 */
public class PatchMergeService extends IntentService {

    /**
     * Key for the PatchModule extra; the value must be a PatchModule, since it is cast without a
     * type check.
     */
    public static final String KEY_MODULE = "key_module";

    /**
     * onHandleIntent only requires a non-empty action, so any non-empty action is handled the same
     * way as this one.
     */
    public static final String ACTION_MERGE_HOTPATCH = "merge_patch";

    public PatchMergeService() {
        // The name given to IntentService names its worker thread, on which intents are handled
        // one at a time.
        super("CommonIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        Serializable extra = intent.getSerializableExtra(KEY_MODULE);
        if (extra == null) {
            Logger.log("PatchMergeService module is null");
            return;
        }
        PatchModule module = (PatchModule) extra;
        File zipFile = module.modulePath;
        File mDirPath = PatchManager.getPatchDir(this, module);
        // The directory is cleared before unzipping so the patch is built from this zip alone.
        FileUtils.deleteFile(mDirPath);
        // 解压补丁包
        try {
            FileUtils.unzip(zipFile, mDirPath.getAbsolutePath());
        } catch (Exception e) {
            Logger.log("PatchMergeService patch unzip failed");
            PatchManager.deletePatch(this, module);
            return;
        }
        MetaBean meta = PatchManager.getPatchMeta(this, module);
        if (meta == null) {
            Logger.log("PatchMergeService 解析meta文件出错，可能是文件格式不正确");
            PatchManager.deletePatch(this, module);
            return;
        }
        // The meta target_version must equal the string built from the installed app's version
        // name and code; a patch built for any other build is deleted.
        String targetVersion = UtilsHub.getVersionNameAndCode(this);
        // 判断目标版本号
        if (!meta.target_version.equals(targetVersion)) {
            Logger.log("PatchMergeService 补丁包版本不符");
            PatchManager.deletePatch(this, module);
            return;
        }
        // Both mergers receive the whole module.
        boolean merge_dex = DexDiffMerger.merge(getApplication(), module);
        if (!merge_dex) {
            Logger.log("PatchMergeService merge patch dex failed");
            PatchManager.deletePatch(this, module);
            return;
        }
        boolean merge_so = SoDiffMerger.merge(getApplication(), module);
        if (!merge_so) {
            Logger.log("PatchMergeService merge patch so failed");
            PatchManager.deletePatch(this, module);
            return;
        }
        Logger.log("PatchMergeService merge patch success");
        // dex opt
        try {
            // Dex optimisation runs in its own service; if starting it fails, that is only logged
            // and the merged patch is kept.
            Intent intentDexOpt = new Intent(this, DexOptService.class);
            intentDexOpt.setAction("action_dexopt");
            intentDexOpt.putExtra("key_module", module);
            startService(intentDexOpt);
        } catch (Exception e) {
            Logger.log("PatchDownloadAndMergeService start dexopt service failed");
        }
    }
}
