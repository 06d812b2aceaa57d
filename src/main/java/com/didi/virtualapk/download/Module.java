/*
 * Describes one downloadable plugin APK parsed from server JSON, and runs its download as a
 * Runnable queued on DownloadManager. requestDownload stores the listener and pre-dex handler,
 * then enqueues the module. run calls the synchronized doDownload, which fetches into
 * moduleTempPath, saves the module, renames the file to modulePath, pre-optimizes its dex and
 * reports the outcome to the listener. The downloaded flag and the downloading AtomicBoolean are
 * the shared state: requestDownload reads downloading to answer DOWNLOAD_BUSY, and doDownload
 * holds it true only while an attempt runs.
 */
package com.didi.virtualapk.download;

import android.content.Context;
import android.support.annotation.WorkerThread;
import android.util.Log;

import com.didi.virtualapk.utils.DownloadUtil;
import com.didi.virtualapk.utils.HttpUtil;
import com.didi.virtualapk.utils.PluginUtil;
import com.didi.virtualapk.utils.ReportUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class Module implements Runnable {
    private static final String TAG = "Module";

    public static final int LAUNCH_TYPE_DEFAULT = 1;
    public static final int LAUNCH_TYPE_NEEDED = 2;
    public static final int LAUNCH_TYPE_WIFI = 3;

    public int launchType;
    public String moduleCode;
    public String version;
    public String url;
    public File modulePath;
    public File moduleTempPath;
    /**宿主的版本号*/
    public String appVersion;
    /** 版本号直接转换成的数字 **/
    public long versionLong;
    public String packageName;

    /**
     * Starts as DownloadManager's default listener and is replaced only by a non-null listener
     * passed to requestDownload.
     */
    private IDownLoadListener downloadListener = DownloadManager.DEFAULTDownLoadListener;
    private DownloadManager downloadManager;;
    /**
     * Held only in memory here; it is set after a fetch and cleared again if any later step
     * throws.
     */
    boolean downloaded = false;

    private AtomicBoolean downloading = new AtomicBoolean(false);

    private Context context;
    private PreDexOptHandler preDexOptHandler;


    private String pluginName;
    private String pluginDesc;


    Module(Context context) {
        this.context = context;
        downloadManager = DownloadManager.getInstance(context);
    }


    /**
     * 从JSON生成Module
     */
    static Module fromJson(Context context, JSONObject json) throws JSONException {
        // A missing package_type counts as 0. Any other value yields null, as does a version that
        // is not a plain integer such as "1.2", so callers must handle null.
        int package_type = json.optInt("package_type", 0);
        if (package_type != 0) {
            return null;
        }

        Module module = new Module(context);
        module.version = json.getString("module_version");
        try {
            module.versionLong = Long.parseLong(module.version);
        } catch (NumberFormatException e) {
            return null;
        }
        module.moduleCode = json.getString("module_code");
        module.url = json.getString("url");
        module.launchType = json.getInt("launch_type");

        File moduleDir = context.getDir("virtualapk", Context.MODE_PRIVATE);
        File moduleTempDir = new File(moduleDir, "temp");
        // For module_code "abc" and module_version "12" this gives abc_12.apk in the app's private
        // virtualapk directory, with the temp copy under its temp subdirectory.
        module.modulePath = new File(moduleDir, module.moduleCode + "_" + module.version + ".apk");
        module.moduleTempPath = new File(moduleTempDir,module.moduleCode + "_" + module.version + ".apk");

        module.appVersion = PluginUtil.getVersionNameAndCode(context);

        module.packageName = module.moduleCode;

        return module;
    }

    /**
     * 应用新的插件
     */
    public synchronized void applyNewPlugin() {
        // The result of renameTo is ignored; when no temp file exists, the final file is left as
        // it is.
        if (moduleTempPath.exists()) {
            moduleTempPath.renameTo(modulePath);
        }
    }


    /**
     * 插件是否可用
     */
    public boolean isAvailable() {
        // Requires both the in-memory download flag and the odex marker kept through DownloadUtil.
        return isDownloaded() && isDexOptimized();
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    /**
     * 标记odex优化完毕
     */
    private void markDexOptimized() {
        DownloadUtil.setModuleODexed(this, context);
    }

    /**
     * 查询odex是否优化完毕
     */
    public boolean isDexOptimized() {
        return DownloadUtil.isModuleODexed(this, context);
    }


    void downloadIfNeeded(IDownLoadListener listener, PreDexOptHandler handler) {
        // Only default-launch modules download here; LAUNCH_TYPE_NEEDED and LAUNCH_TYPE_WIFI
        // modules are skipped.
        if (!downloaded && launchType == LAUNCH_TYPE_DEFAULT) {
            requestDownload(listener, handler);
        }
    }


    /**
     * 请求下载
     */
    public void requestDownload(IDownLoadListener listener, PreDexOptHandler handler) {
        // The busy answer goes straight to the given listener on the calling thread, without
        // changing the stored listener or handler.
        if (downloading.get()) {
            Log.d(TAG, "requestDownload ignored :" + moduleCode);
            if (listener != null) {
                listener.onDownloadEnd(this, IDownLoadListener.DOWNLOAD_BUSY);
            }
        } else {
            if (listener != null) {
                downloadListener = listener;
            }
            // Unlike the listener, the handler is overwritten even with null, which makes loadDex
            // fall back to DexClassLoader.
            preDexOptHandler = handler;
            downloadManager.enqueueDownload(this);
        }
    }


    @WorkerThread
    private synchronized void doDownload() {
        // A repeat run after a success reports success again without fetching.
        if (downloaded) {
            downloadListener.onDownloadEnd(this, IDownLoadListener.DOWNLOAD_SUCCESS);
            Log.d(TAG, "already downloaded, skip:" + moduleCode);
            return;
        }
        try {
            downloading.set(true);
            downloadListener.onDownloadStart(this);
            HttpUtil.download(url, moduleTempPath);
            // Set before saveModule, applyNewPlugin and loadDex; if any of them throws, the catch
            // resets it and deletes modulePath.
            downloaded = true;
            downloadManager.getModuleStore().saveModule(this);
            applyNewPlugin();
            loadDex();

            downloadListener.onDownloadEnd(this, IDownLoadListener.DOWNLOAD_SUCCESS);

            // The success report, code 1, is sent only while the per-module success flag read
            // through DownloadUtil is unset; the flag is then set, so later successes are not
            // reported.
            if (!DownloadUtil.getDownloadPluginSuccessReportFlag(context, this)){
                ReportUtil.report(context, packageName, version, 1, 0L, "");
                DownloadUtil.setDownloadPluginSuccessReportFlag(context, this, true);
            }
        } catch (Throwable e) {
            downloaded = false;
            if (modulePath.exists()) {
                modulePath.delete();
            }
            downloadListener.onDownloadEnd(this, IDownLoadListener.DOWNLOAD_FAILED);
            if (!DownloadUtil.getDownloadPluginFailedReportFlag(context, this)){
                // Failure uses code 4 with the stack trace, guarded in the same way by a separate
                // failure flag.
                ReportUtil.report(context, packageName, version, 4, 0L, Log.getStackTraceString(e));
                DownloadUtil.setDownloadPluginFailedReportFlag(context, this, true);
            }
            e.printStackTrace();
        } finally {
            // Cleared in finally so that a failed attempt does not leave later requests answered
            // as busy.
            downloading.set(false);
        }
    }

    // 同步调用DexClassLoader进行优化
    private void loadDex() throws Exception {
        // A handler that returns true has done the optimization itself. Otherwise, building a
        // DexClassLoader over modulePath makes the runtime optimize the dex into the private dex
        // directory, and the loader is then discarded.
        if (preDexOptHandler == null || !preDexOptHandler.handleModule(this)) {
            String dexOutputPath = context.getDir("dex", 0).getAbsolutePath();

            String libPath=  context.getDir("valibs", 0).getAbsolutePath();

            new DexClassLoader(modulePath.getAbsolutePath(), dexOutputPath, libPath, context.getClassLoader());
        }

        // Runs on both paths, so the module is marked optimized whenever no exception was thrown.
        markDexOptimized();
    }


    @Override
    public void run() {
        //runnable 在子线程中runnable
        doDownload();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        try {
            Module m = (Module) o;
            // Compares code, version and host app version. hashCode sums the hashes of the same
            // three strings, so equal modules hash alike. A non-Module argument is caught as a
            // ClassCastException.
            return moduleCode.equals(m.moduleCode) &&
                    version.equals(m.version) &&
                    appVersion.equals(m.appVersion);
        } catch (ClassCastException e) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return moduleCode.hashCode() + version.hashCode() + appVersion.hashCode();
    }

    @Override
    public String toString() {
        return "Module[ " + moduleCode + " : " + version + " : " + appVersion + " ]";
    }

}
