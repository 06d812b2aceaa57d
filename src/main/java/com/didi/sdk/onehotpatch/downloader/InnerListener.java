/*
 * Receives download lifecycle callbacks for patch modules. Unless the device was judged unable to
 * use hot patches at construction, it hands each finished module to PatchMergeService, or rolls
 * the current patch back when the module carries the rollback version. The constructor also
 * reports an existing patch, or deletes the .one-hotpatch-home directory under the app's files dir
 * when PatchManager returns none.
 */
package com.didi.sdk.onehotpatch.downloader;

import android.app.Application;
import android.content.Intent;

import com.didi.sdk.onehotpatch.commonstatic.PatchManager;
import com.didi.sdk.onehotpatch.commonstatic.bean.PatchModule;
import com.didi.sdk.onehotpatch.commonstatic.log.Logger;
import com.didi.sdk.onehotpatch.commonstatic.report.Report;
import com.didi.sdk.onehotpatch.commonstatic.util.FileUtils;
import com.didi.sdk.onehotpatch.downloader.merge.PatchMergeService;

import java.io.File;

public class InnerListener {
    private Application mApplication;
    /**
     * Computed once in the constructor; when true, every callback returns without logging or
     * acting, so a later change in eligibility is never seen.
     */
    private boolean mCanNotUsePatch;

    public InnerListener(Application application) {
        mApplication = application;
        mCanNotUsePatch = PatchManager.canNotUseHotpatch(mApplication);
        if (mCanNotUsePatch) {
            Logger.log("this device cant not use hotpatch!");
        }
        PatchModule patch = PatchManager.getPatch(application);
        if (patch != null) {
            Report.reportSwarm(mApplication, patch);
        } else {
            File file = new File(mApplication.getFilesDir() + "/.one-hotpatch-home");
            FileUtils.deleteFile(file);
        }
    }

    public void onDownloadStart(PatchModule module) {
        if (!mCanNotUsePatch) {
            Logger.log("NewDownloadManager downloadStart:" + module.version);
        }
    }

    public void onDownloadEnd(PatchModule module, int retCode) {
        try {
            if (mCanNotUsePatch) {
                return;
            }
            Logger.log("NewDownloadManager downloadEnd:" + module.version);
            // This exact version string is treated as a rollback order: the current patch is
            // rolled back and no merge service is started.
            if ("10000000".equals(module.version)) {
                Logger.log("NewDownloadManager patch回滚了");
                PatchManager.rollBackPatch(mApplication, false);
                return;
            } else {
                // 启动合并服务
                Intent intent = new Intent(mApplication,
                        PatchMergeService.class);
                intent.setAction(PatchMergeService.ACTION_MERGE_HOTPATCH);
                // PatchMergeService reads this back with getSerializableExtra and casts it, so
                // PatchModule must stay Serializable.
                intent.putExtra(PatchMergeService.KEY_MODULE, module);
                mApplication.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("start PatchMergeService failed!");
            return;
        }
        Logger.log("begin download patch!");
    }

    public void onFinishAllDownload() {
        if (!mCanNotUsePatch) {
            Logger.log("NewDownloadManager onFinishAllDownload");
        }
    }


}
