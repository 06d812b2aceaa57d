/*
 * Loads and installs hot patches on top of a plugin manager: it decides at startup whether a
 * recorded patch can be loaded, and otherwise reinstalls the downloaded "easypatch" module in the
 * background. Installing means starting PatchMergeService with a PatchModule, then polling the
 * recorded patch until it equals that module. Downloaded modules reach handleModule through the
 * pre-dex-opt hook, which init registers, and their VA_FLAG metadata decides between skipping,
 * installing or rolling back. A failure counter in SharedPreferences caps how often a reinstall of
 * the same file is tried.
 */
package com.didi.easypatch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageParser;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.didi.easypatch.installer.AndroidNClassLoader;
import com.didi.easypatch.internal.EasyPatchLoadedPlugin;
import com.didi.easypatch.lib.bean.PatchModule;
import com.didi.easypatch.lib.log.Logger;
import com.didi.easypatch.lib.service.PatchMergeService;
import com.didi.easypatch.lib.util.UtilsHub;
import com.didi.hotpatch.Hack;
import com.didi.virtualapk.PluginManager;
import com.didi.virtualapk.download.DownloadManager;
import com.didi.virtualapk.download.Module;
import com.didi.virtualapk.download.PreDexOptHandler;
import com.didi.virtualapk.internal.LoadedPlugin;
import com.didi.virtualapk.utils.DownloadUtil;
import com.didi.virtualapk.utils.PackageParserCompat;
import com.didi.virtualapk.utils.RunUtil;

import java.io.File;

@Keep
public class PatchManager extends PluginManager implements PreDexOptHandler {

    public static final String TAG = "EasyPatch.Manager";
    /**
     * Used both as the code of the downloaded patch module and as the SharedPreferences file name
     * that holds the retry counter.
     */
    private static final String EASYPATCH_MODULE = "easypatch";
    /**
     * Static, so every instance waits on the same lock and only one merge-and-poll cycle runs at a
     * time.
     */
    private static final Object INSTALLING_LOCK = new Object();

    private static final String SP_RETRYED_KEY = "sp_retryed_module";
    private static final String SP_RETRYED_COUNT = "sp_retryed_count";
    /**
     * Reinstalls stop once the stored count exceeds this, so a file gets attempts at counts 0
     * through 10, eleven in all.
     */
    private static final int RETRYED_MAX_COUNT = 10;

    /**
     * A downloaded module whose version equals this string triggers a rollback instead of an
     * install.
     */
    public static final String VERSION_ROLLBACK = "10000000";
    private static final boolean ENABLE_LOCAL_EASYPATCH = false;

    /**
     * Set before a local install is queued and cleared on the UI thread when it ends, so a second
     * local load is dropped while one runs.
     */
    private boolean mInstalling;
    private boolean mInited;
    /**
     * True when this class itself was loaded by AndroidNClassLoader; init and launchEasyPatch
     * compare it with the host's class loader.
     */
    private boolean mIsFromAndroidNClassLoader;

    private PatchManager(Context context) {
        super(context);

        // Checked against this class's own loader, not the host's, so the two can differ.
        mIsFromAndroidNClassLoader = AndroidNClassLoader.instanceOfAndroidNClassLoader(getClass().getClassLoader());

        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
                // ignored
            }
        }
    }

    /**
     * Each plugin apk is wrapped in an EasyPatchLoadedPlugin bound to this manager and the host
     * context.
     */
    @Override
    protected LoadedPlugin create(File apk) throws Exception {
        return new EasyPatchLoadedPlugin(this, this.getHostContext(), apk);
    }

    @Override
    public void init() {
        // Guarded by the instance lock so concurrent callers run the body at most once per
        // instance.
        synchronized (this) {
            if (mInited) {
                return;
            }
            mInited = true;
        }

        final Context context = getHostContext();
        // From here on, DownloadManager hands downloaded modules to handleModule.
        DownloadManager.getInstance(context).setPreDexOptHandler(this);

        // 让PatchManager的加载进程晚一点
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                // Skips the plugin manager's init when the host uses AndroidNClassLoader but this
                // class came from a different loader.
                if (!mIsFromAndroidNClassLoader && AndroidNClassLoader.instanceOfAndroidNClassLoader(getHostContext().getClassLoader())) {
                    Log.d(TAG, "SKIPPED init!");
                } else {
                    PatchManager.super.init();
                    Log.d(TAG, "init!");
                }
            }
        });

        // Runs synchronously before hooking, so a recorded patch is loaded before the process hook
        // is installed.
        launchEasyPatch(context);

        if (!mIsFromAndroidNClassLoader && AndroidNClassLoader.instanceOfAndroidNClassLoader(getHostContext().getClassLoader())) {
            Log.d(TAG, "SKIPPED hookCurrentProcess!");
        } else {
            // Calls the parent's hook directly, because this class overrides hookCurrentProcess
            // with a version that only logs.
            super.hookCurrentProcess();
            Log.d(TAG, "hookCurrentProcess!");
        }
    }

    /**
     * Does work only in the main process; other processes fall through with needRetry false and
     * nothing happens.
     */
    private void launchEasyPatch(Context context) {
        boolean needRetry = false;

        try {
            if (EasyPatch.isMainProcess(context)) {

                if (!mIsFromAndroidNClassLoader) {
                    EasyPatch.insertHack(getHostApplication());
                }

                // The recorded patch names a module code, and that downloaded module must exist
                // and be available to load.
                PatchModule module = com.didi.easypatch.lib.PatchManager.getPatch(context);
                if (module != null) {
                    Module localModule = DownloadManager.getInstance(context).getModule(module.moduleCode);
                    if (localModule != null && localModule.isAvailable()) {
                        loadPlugin(localModule);
                    } else {
                        // A recorded patch whose module is missing or unavailable is repaired by
                        // reinstalling.
                        needRetry = true;
                    }
                } else {
                    needRetry = true;
                }
            }
        } catch (Exception e) {
            // Any exception here, including one from loadPlugin, is treated as grounds to
            // reinstall.
            e.printStackTrace();
            needRetry = true;
        }

        if (needRetry) {
            // 安装easypatch
            Module module = DownloadManager.getInstance(context).getModule(EASYPATCH_MODULE);
            if (module != null) {
                try {
                    reinstallEasyPatch(module);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void hookCurrentProcess() {
        // 延迟到DownloadManager初始化时调用
        Log.d(TAG, "delayed hookCurrentProcess!!!");
    }

    @Override
    public void loadPlugin(File apk) throws Exception {
        super.loadPlugin(apk);
    }

    /**
     * Runs on the download thread pool, so the caller returns at once and failures surface only in
     * the retry counter.
     */
    private void reinstallEasyPatch(final Module module) throws Exception {
        DownloadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Context context = getHostApplication();

                int retryCount = getRetryedCount(module);
                // 无法安装的话，直接跳过
                if (retryCount > RETRYED_MAX_COUNT) {
                    Log.d(TAG, "Skipped reinstall easypatch!: " + module + ", retryed: " + retryCount);
                    return;
                }
                try {
                    // Reads the apk's application metadata to get VA_FLAG; missing metadata counts
                    // as 0.
                    PackageParser.Package p = PackageParserCompat.parsePackage(context, module.modulePath, 0x00000004);
                    int version = 0;
                    if (p.mAppMetaData != null) {
                        version = p.mAppMetaData.getInt("VA_FLAG", 0);
                    }
                    // 1表示最新版本
                    if (version == 1) {
                        Log.d(TAG, "Reinstalling: " + module);
                        PatchModule m = new PatchModule(module, createMetaBundle(p.mAppMetaData));
                        installEasyPatch(context, m);
                        // Odex好了之后才设置下载状态
                        DownloadUtil.setModuleODexed(module, context);
                        // Success resets the counter, so later failures of the same file start
                        // over from zero.
                        setRetryedCount(module, 0);
                        Log.d(TAG, "Reinstalled success!: " + module);
                    }
                } catch (Throwable e) {
                    // Any failure, including a merge poll that times out, raises the count; for
                    // example, a count of 10 becomes 11 and the next run skips.
                    setRetryedCount(module, retryCount + 1);
                    e.printStackTrace();
                    Log.d(TAG, "Reinstalled fail!: " + module + ", retryed: " + retryCount);
                }
            }
        });
    }

    /**
     * The count belongs to one file name; if the stored name differs from module.modulePath's
     * name, the count reads as 0.
     */
    private int getRetryedCount(Module module) {
        Context context = getHostApplication();
        SharedPreferences sharedPreferences = context.getSharedPreferences(EASYPATCH_MODULE, Context.MODE_PRIVATE);
        String lastModule = sharedPreferences.getString(SP_RETRYED_KEY, "");
        if (TextUtils.equals(lastModule, module.modulePath.getName())) {
            return sharedPreferences.getInt(SP_RETRYED_COUNT, 0);
        }
        return 0;
    }

    private void setRetryedCount(Module module, int count) {
        Context context = getHostApplication();
        SharedPreferences sharedPreferences = context.getSharedPreferences(EASYPATCH_MODULE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Storing the file name together with the count moves tracking to this file whenever a new
        // file is retried.
        editor.putString(SP_RETRYED_KEY, module.modulePath.getName());
        editor.putInt(SP_RETRYED_COUNT, count);
        // commit writes synchronously, so the count is persisted before the background task ends.
        editor.commit();
    }

    private void loadLocalPlugin(File file) throws Exception {
        // 用于加载本地的easypath.apk
        Context context = getHostContext();
        // 只处理内置存储上的（也就是adb安装的）easypatch.apk
        if (!file.getAbsolutePath().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            // Files outside the external storage directory are loaded directly, without any
            // install.
            super.loadPlugin(file);
            return;
        }

        PackageParser.Package p = PackageParserCompat.parsePackage(context, file, 0x00000004);
        int version = 0;
        if (p.mAppMetaData != null) {
            version = p.mAppMetaData.getInt("VA_FLAG", 0);
        }
        // 1表示最新版本
        if (version != 1) {
            super.loadPlugin(file);
            return;
        }

        // 已经安装的，不再重复安装
        String appVersion = UtilsHub.getVersionNameAndCode(context);
        PatchModule last = com.didi.easypatch.lib.PatchManager.getPatch(context);
        // Matches on app version, file path, size and modification time against versionLong, so a
        // touched or rebuilt file is reinstalled.
        boolean validateLast = last != null && appVersion.equals(last.appVersion) && file.equals(last.modulePath) && file.length() == last.modulePath.length() && file.lastModified() == last.versionLong;
        if (validateLast) {
            super.loadPlugin(file);
            return;
        }

        // 已经安装中，不再重复安装
        if (mInstalling) {
            Log.w(TAG, "Already installing!");
            return;
        }

        // 和下载的模块一样安装
        mInstalling = true;
        // Builds the module by hand and uses the file's modification time as its version, e.g.
        // 12345 gives versionLong 12345 and version "12345".
        final PatchModule newModule = new PatchModule(null, null);
        newModule.moduleCode = "easypatch-sdcard";
        newModule.appVersion = appVersion;
        newModule.modulePath = file;
        newModule.versionLong = file.lastModified();
        newModule.version = "" + newModule.versionLong;
        newModule.loadMeta(createMetaBundle(p.mAppMetaData));

        DownloadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Context appContext = getHostContext();
                try {
                    showMsg("Installing local EasyPatch! " + newModule.modulePath.getAbsolutePath());
                    installEasyPatch(appContext, newModule);
                    showMsg("Success! " + newModule.modulePath.getAbsolutePath());
                } catch (Throwable e) {
                    e.printStackTrace();
                    showMsg("Fail! " + newModule.modulePath.getAbsolutePath());
                } finally {
                    // mInstalling is cleared on the UI thread whether the install succeeded or
                    // threw.
                    RunUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mInstalling = false;
                        }
                    });
                }
            }
        });

    }

    /**
     * Logs immediately, and the toast is posted to the UI thread because callers run on pool
     * threads.
     */
    private void showMsg(final String msg) {
        Log.i(TAG, msg);
        RunUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getHostApplication(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean handleModule(Module module) throws Exception {
        Log.d(TAG, "Installing Downloaded EasyPatch!: " + module);
        Context context = getHostContext();
        PackageParser.Package p = PackageParserCompat.parsePackage(context, module.modulePath, 0x00000004);
        int version = 0;
        if (p.mAppMetaData != null) {
            version = p.mAppMetaData.getInt("VA_FLAG", 0);
        }
        // 空表示不下载
        if (version == 0) {
            return false;
        }
        // 1表示最新版本
        if (version == 1) {
            try {
                Logger.log("NewDownloadManager downloadEnd:" + module.version);
                // Compares the downloaded version string with VERSION_ROLLBACK before any install
                // happens.
                if (VERSION_ROLLBACK.equals(module.version)) {
                    // 特殊值，回滚Patch用，无需模块感知
                    Logger.log("NewDownloadManager patch\u56de\u6eda\u4e86");
                    com.didi.easypatch.lib.PatchManager.rollBackPatch(context);
                    // 删除所有下载过的模块
                    DownloadManager downloadManager = DownloadManager.getInstance(context);
                    // Deletes every downloaded module sharing this code, including the rollback
                    // module itself.
                    for (Module m : downloadManager.getModules(module.moduleCode)) {
                        downloadManager.deleteModule(m);
                    }
                } else {
                    // 安装中或者没有安装
                    installEasyPatch(context, new PatchModule(module, createMetaBundle(p.mAppMetaData)));
                    Logger.log("Installed SUCCESS!");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.log("Installed FAILED!");
                // Rethrown after logging, so the download pipeline sees the failure.
                throw e;
            }
            return true;
        }
        return true;
    }

    /**
     * Callers pass non-null metadata, since VA_FLAG 1 can only be read from a non-null bundle;
     * only the SDK bounds are copied, under renamed keys.
     */
    private Bundle createMetaBundle(Bundle bundle) {
        Bundle newBundle = new Bundle();
        if (bundle.containsKey("VA_MIN_SDK")) {
            newBundle.putInt("min_sdk", bundle.getInt("VA_MIN_SDK"));
        }
        if (bundle.containsKey("VA_MAX_SDK")) {
            newBundle.putInt("max_sdk", bundle.getInt("VA_MAX_SDK"));
        }
        return newBundle;
    }

    /**
     * Works only if PatchMergeService eventually records a patch that equals the given module;
     * until then this thread sleeps while holding the lock.
     */
    private void installEasyPatch(final Context context, PatchModule module) throws Exception {
        synchronized (INSTALLING_LOCK) {
            Intent serviceIntent = new Intent(context, PatchMergeService.class);
            serviceIntent.setAction("merge_patch");
            serviceIntent.putExtra("key_module", module);
            context.startService(serviceIntent);

            final long CHECK_DELAY = 500;
            final long MAX_CHECK_TIME = 10 * 60 * 1000;
            long maxTime = SystemClock.uptimeMillis() + MAX_CHECK_TIME;
            // Polls every 500 ms for at most ten minutes of uptime, about 1200 checks, then falls
            // through to the exception.
            while(SystemClock.uptimeMillis() < maxTime) {
                SystemClock.sleep(CHECK_DELAY);
                PatchModule pm = com.didi.easypatch.lib.PatchManager.getPatch(context);
                Log.d(TAG, "Notified! NewModule: " + module + ", PatchModule: " + pm);
                // equals is decided by PatchModule, so a stale earlier patch keeps the loop
                // waiting.
                if(pm != null && pm.equals(module)) {
                    return;
                }
            }
        }
        throw new RuntimeException("Installing EasyPatch " + module + " was failed!");
    }
}
