/*
 * Holds every known version of each plug-in module in memory, grouped by module code with the
 * highest version first, filled from the persistent module table when the instance is made.
 * fetchModuleInfo reads the server list, saves and merges each entry through addModule and starts
 * the needed downloads; loadModule uses the same data to give a caller a ready plug-in, fetching
 * the list or downloading when the module is not there yet. The map and the pre-dex handler are
 * guarded by the instance lock, while network work and downloads run outside it on a shared pool
 * of three threads.
 */
package com.didi.virtualapk.download;

import android.content.Context;
import android.util.Log;

import com.didi.virtualapk.PluginManager;
import com.didi.virtualapk.utils.DownloadUtil;
import com.didi.virtualapk.utils.HttpUtil;
import com.didi.virtualapk.utils.IDUtil;
import com.didi.virtualapk.utils.PluginUtil;
import com.didi.virtualapk.utils.RunUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Knows the plug-in modules: reads their list from the dynamic module server, keeps every version
 * in the module table and downloads them on the pool.
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";
    private static final String MODULE_LIST_PATH = "/api/dynamicmodule/list";

    /**
     * Shared by the list fetch, module downloads and loadModule requests; daemon threads do not
     * keep the process alive, and a fourth task waits in the queue.
     */
    public static final ExecutorService THREAD_POOL_EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "virtualapk-download");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static final IDownLoadListener DEFAULTDownLoadListener = new IDownLoadListener() {
        @Override
        public void onDownloadStart(Module module) {
            Log.d(TAG, "download start: " + module);
        }

        @Override
        public void onDownloadEnd(Module module, int status) {
            Log.d(TAG, "download end: " + module + " status " + status);
        }
    };

    private static final String HOST = "https://dm.rides.example";
    private static DownloadManager sInstance;

    private final Context context;
    private final ModuleTable moduleStore;
    /** code -> versions, highest first */
    private final Map<String, List<Module>> modules = new HashMap<>();
    private PreDexOptHandler preDexOptHandler;
    /**
     * Makes init fetch the list only once; fetchModuleInfo itself can still be called directly
     * again.
     */
    private boolean inited;

    private DownloadManager(Context context) {
        this.context = context;
        moduleStore = new ModuleTable(context);
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (sInstance == null) {
            Context app = context.getApplicationContext();
            sInstance = new DownloadManager(app != null ? app : context);
            // Module's constructor asks for this instance, so the stored modules are read after
            // it is set.
            sInstance.loadStoredModules();
        }
        return sInstance;
    }

    /**
     * The dynamic module server that lists and receives reports about the modules.
     */
    public static String getHost() {
        return HOST;
    }

    private synchronized void loadStoredModules() {
        // Versions stored for another app version are deleted first, so only modules for this
        // build enter the map.
        moduleStore.deleteModulesNotForAppVersion(PluginUtil.getVersionNameAndCode(context));
        modules.putAll(moduleStore.getModulesForCurrentVersion());
        for (List<Module> versions : modules.values()) {
            // The table's order is not relied on; each list is sorted here to keep the
            // highest-first rule.
            sortNewestFirst(versions);
        }
    }

    ModuleTable getModuleStore() {
        return moduleStore;
    }

    public synchronized void setPreDexOptHandler(PreDexOptHandler handler) {
        this.preDexOptHandler = handler;
    }

    void enqueueDownload(Module module) {
        // Module is itself a Runnable, so each download runs as one pool task.
        THREAD_POOL_EXECUTOR.execute(module);
    }

    /**
     * Reads the module list on the pool, once.
     */
    public void init() {
        synchronized (this) {
            if (inited) {
                return;
            }
            inited = true;
        }
        THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                fetchModuleInfo();
            }
        });
    }

    /**
     * Reads the module list from the server in the calling thread, records every plug-in module
     * in it and starts the downloads of those launched by default. False when no list came.
     */
    public boolean fetchModuleInfo() {
        String url = HOST + MODULE_LIST_PATH + "?app_key=" + encode(context.getPackageName())
                + "&app_version=" + encode(PluginUtil.getVersionNameAndCode(context))
                + "&device_id=" + encode(IDUtil.getUUID(context));
        List<Module> fetched = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(HttpUtil.get(url));
            // A missing errno counts as -1, so a reply without it is refused like any non-zero
            // code.
            if (root.optInt("errno", -1) != 0) {
                Log.w(TAG, "module list refused: " + root.optString("errmsg"));
                return false;
            }
            JSONArray list = root.optJSONArray("modules");
            // A missing modules array gives an empty list, which still counts as success; entries
            // that fromJson turns into null are dropped.
            for (int i = 0; list != null && i < list.length(); i++) {
                Module module = Module.fromJson(context, list.getJSONObject(i));
                if (module != null) {
                    fetched.add(module);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "no module list", e);
            return false;
        }
        // Recorded only once a reply has been accepted.
        DownloadUtil.setRequestTime(context, System.currentTimeMillis());
        PreDexOptHandler handler;
        List<Module> current = new ArrayList<>();
        synchronized (this) {
            // The handler is read under the same lock as the map; the downloads then start after
            // the lock is released, so the synchronized getters are not held while they begin.
            handler = preDexOptHandler;
            for (Module module : fetched) {
                // Stored versions above the listed one are dropped (a rollback), and the same
                // version keeps its download state.
                moduleStore.saveModule(module);
                // addModule may return the already known instance instead of the parsed one, so
                // the download starts on the object other callers already hold.
                current.add(addModule(module));
            }
        }
        for (Module module : current) {
            module.downloadIfNeeded(DEFAULTDownLoadListener, handler);
        }
        return true;
    }

    /**
     * Downloads the modules kept for Wi-Fi; with retryFailed also those launched by default that
     * are still missing.
     */
    public void DownloadPluginInWifi(boolean retryFailed) {
        PreDexOptHandler handler;
        List<Module> toDownload = new ArrayList<>();
        synchronized (this) {
            handler = preDexOptHandler;
            for (List<Module> versions : modules.values()) {
                // Only the newest version is considered; older ones are never downloaded here.
                Module newest = versions.get(0);
                boolean wanted = newest.launchType == Module.LAUNCH_TYPE_WIFI
                        || (retryFailed && newest.launchType == Module.LAUNCH_TYPE_DEFAULT);
                if (wanted && !newest.isDownloaded()) {
                    toDownload.add(newest);
                }
            }
        }
        for (Module module : toDownload) {
            module.requestDownload(DEFAULTDownLoadListener, handler);
        }
    }

    /**
     * The newest version of every module.
     */
    public synchronized List<Module> getModules() {
        List<Module> newest = new ArrayList<>();
        for (List<Module> versions : modules.values()) {
            newest.add(versions.get(0));
        }
        return newest;
    }

    /**
     * Every version of one module, highest first.
     */
    public synchronized List<Module> getModules(String moduleCode) {
        List<Module> versions = modules.get(moduleCode);
        // A copy, empty for an unknown code, so callers cannot change the map.
        return versions == null ? new ArrayList<Module>() : new ArrayList<>(versions);
    }

    public synchronized Module getModule(String moduleCode) {
        List<Module> versions = modules.get(moduleCode);
        return versions == null || versions.isEmpty() ? null : versions.get(0);
    }

    public synchronized void deleteModule(Module module) {
        // The module leaves the table, the map and the disk; an emptied list is removed so
        // getModules never meets an empty list.
        moduleStore.deleteModule(module);
        List<Module> versions = modules.get(module.moduleCode);
        if (versions != null) {
            versions.remove(module);
            if (versions.isEmpty()) {
                modules.remove(module.moduleCode);
            }
        }
        if (module.modulePath.exists()) {
            module.modulePath.delete();
        }
    }

    /**
     * Makes the plug-in of this package ready and tells the listener on the main thread: 1 loaded,
     * 0 failed, 2 no such module (or switched off). With showDialog a download shows DialogActivity
     * while it runs.
     */
    public void loadModule(final String packageName, final boolean showDialog, final Context context,
                           final ILoadListener listener) {
        // Wraps the caller's listener so every result, the fast path included, goes through
        // RunUtil.runOnUiThread.
        final ILoadListener onMain = new ILoadListener() {
            @Override
            public void onLoadEnd(final int state) {
                RunUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoadEnd(state);
                    }
                });
            }
        };
        final PluginManager pluginManager = PluginManager.getInstance(context);
        // init does its work only on the first call in the process; on that call default modules
        // already on disk are registered before the check below.
        pluginManager.init();
        if (pluginManager.getLoadedPlugin(packageName) != null) {
            onMain.onLoadEnd(ILoadListener.LOAD_SUCCESS);
            return;
        }
        THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Module module = getModule(packageName);
                // An unknown module triggers one fetch of the list on this pool thread, then one
                // more lookup.
                if (module == null && fetchModuleInfo()) {
                    module = getModule(packageName);
                }
                // LOAD_NOT_EXIST covers both an unknown module and a switched-off one.
                if (module == null || !DownloadUtil.isModuleEnabled(module, context)) {
                    onMain.onLoadEnd(ILoadListener.LOAD_NOT_EXIST);
                    return;
                }
                if (module.isAvailable()) {
                    try {
                        pluginManager.loadPlugin(module);
                    } catch (Exception e) {
                        Log.w(TAG, "cannot load " + module, e);
                    }
                    // The result comes from the registry rather than from the exception, so any
                    // path that leaves the plug-in unregistered reports LOAD_FAILED.
                    onMain.onLoadEnd(pluginManager.getLoadedPlugin(packageName) != null
                            ? ILoadListener.LOAD_SUCCESS : ILoadListener.LOAD_FAILED);
                    return;
                }
                // A module not yet available goes to PluginUtil with the dialog flag and the
                // main-thread listener.
                PluginUtil.loadModule(module, showDialog, context, onMain);
            }
        });
    }

    /**
     * Puts a listed module among the known versions and gives the instance to use: a known one of
     * the same version, else the new one. Versions above it are forgotten.
     */
    private Module addModule(Module module) {
        List<Module> versions = modules.get(module.moduleCode);
        if (versions == null) {
            versions = new ArrayList<>();
            modules.put(module.moduleCode, versions);
        }
        // Example: known [5,4,3] and listed 4: the loop removes 5, finds 4, updates it and returns
        // it, leaving [4,3]; listed 6 removes nothing and is appended and sorted to [6,5,4,3];
        // listed 2 removes all three and leaves [2]. As the list is highest first, every higher
        // version comes before an equal one, so returning at the match has already removed them
        // all.
        for (Iterator<Module> it = versions.iterator(); it.hasNext(); ) {
            Module known = it.next();
            if (known.versionLong > module.versionLong) {
                it.remove();
            } else if (known.versionLong == module.versionLong) {
                // Only url and launchType come from the listing; the known instance keeps the rest
                // of its state.
                known.url = module.url;
                known.launchType = module.launchType;
                return known;
            }
        }
        versions.add(module);
        sortNewestFirst(versions);
        return module;
    }

    private static void sortNewestFirst(List<Module> versions) {
        Collections.sort(versions, new Comparator<Module>() {
            @Override
            public int compare(Module a, Module b) {
                // b before a gives descending order; Long.compare avoids the overflow that
                // subtracting two longs could cause.
                return Long.compare(b.versionLong, a.versionLong);
            }
        });
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
