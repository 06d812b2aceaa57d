package com.didi.onehybrid.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.didi.onehybrid.util.FileUtil;
import com.didi.onehybrid.util.HttpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the offline bundles: reads the bundle list from the dynamic module server, downloads the
 * bundles it names, and tells which version of a bundle is the newest one on this device.
 */
public class HybridDownloadManager {
    private static final String LOG_TAG = "HybridLog";
    private static final String MODULE_LIST_PATH = "/api/dynamicmodule/list";

    public static final ExecutorService THREAD_POOL_EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "fusion-download");
            thread.setDaemon(true);
            return thread;
        }
    });

    private static final String HOST = "https://dm.rides.example";
    private static HybridDownloadManager instance;

    private final Context context;
    private HybridModulesTable moduleStore;
    /** code -> versions on this device, highest first */
    private final Map<String, List<ResBundle>> bundles = new HashMap<>();
    /** code -> version the server named in the last list */
    private final Map<String, String> serverVersions = new HashMap<>();
    private boolean prepared;

    private HybridDownloadManager(Context context) {
        this.context = context;
    }

    public static synchronized HybridDownloadManager getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new HybridDownloadManager(app != null ? app : context);
        }
        return instance;
    }

    /**
     * Opens the bundle table once, drops bundles saved under another app version and loads the
     * rest.
     */
    public synchronized void prepare() {
        if (prepared) {
            return;
        }
        prepared = true;
        moduleStore = new HybridModulesTable(context);
        String appVersion = getAppVersion(context);
        moduleStore.deleteBundlesNotForAppVersion(appVersion);
        bundles.putAll(moduleStore.getBundlesForAppVersion(appVersion));
    }

    HybridModulesTable getModuleStore() {
        prepare();
        return moduleStore;
    }

    /**
     * Reads the bundle list from the server, records each bundle and downloads those to be
     * launched at once. Runs in the calling thread.
     */
    public void fetchHybridInfoAndDownloadHybrid() {
        prepare();
        String response = HttpUtil.get(HOST + MODULE_LIST_PATH + "?app_key=" + context.getPackageName()
                + "&app_version=" + getAppVersion(context) + "&package_type=" + ResBundle.PACKAGE_TYPE_HYBRID);
        if (TextUtils.isEmpty(response)) {
            Log.w(LOG_TAG, "no bundle list from the server");
            return;
        }
        List<ResBundle> toDownload = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(response);
            if (root.optInt("errno", -1) != 0) {
                Log.w(LOG_TAG, "bundle list refused: " + root.optString("errmsg"));
                return;
            }
            JSONArray modules = root.optJSONArray("modules");
            synchronized (this) {
                serverVersions.clear();
                for (int i = 0; modules != null && i < modules.length(); i++) {
                    ResBundle bundle = ResBundle.fromJson(context, modules.getJSONObject(i));
                    if (bundle == null) {
                        continue;
                    }
                    moduleStore.saveBundle(bundle);
                    serverVersions.put(bundle.moduleCode, bundle.version);
                    addBundle(bundle);
                    if (bundle.launchType == ResBundle.LAUNCH_TYPE_DEFAULT && !bundle.isDownloaded()) {
                        toDownload.add(bundle);
                    }
                }
            }
        } catch (Exception e) {
            Log.w(LOG_TAG, "bad bundle list", e);
            return;
        }
        for (ResBundle bundle : toDownload) {
            if (bundle.versionLong != 10000000L) {
                bundle.requestDownload();
            }
        }
    }

    /**
     * Downloads the bundles kept for Wi-Fi; with retryFailed also the ones that should have been
     * downloaded at once but are still missing.
     */
    public void DownloadHybridInWifi(boolean retryFailed) {
        List<ResBundle> toDownload = new ArrayList<>();
        synchronized (this) {
            for (List<ResBundle> versions : bundles.values()) {
                ResBundle newest = versions.get(0);
                boolean wanted = newest.launchType == ResBundle.LAUNCH_TYPE_WIFI
                        || (retryFailed && newest.launchType == ResBundle.LAUNCH_TYPE_DEFAULT);
                if (wanted && !newest.isDownloaded() && newest.versionLong != 10000000L) {
                    toDownload.add(newest);
                }
            }
        }
        for (ResBundle bundle : toDownload) {
            bundle.requestDownload();
        }
    }

    /**
     * Removes every bundle version but the newest, and, once the server list is known, the
     * bundles it no longer names, with their files.
     */
    public synchronized void cleanUselessPlugins() {
        for (Map.Entry<String, List<ResBundle>> entry : new HashMap<>(bundles).entrySet()) {
            List<ResBundle> versions = entry.getValue();
            boolean dropAll = !serverVersions.isEmpty() && !serverVersions.containsKey(entry.getKey());
            for (int i = versions.size() - 1; i >= (dropAll ? 0 : 1); i--) {
                ResBundle old = versions.remove(i);
                FileUtil.deleteFile(old.modulePath);
                moduleStore.deleteBundle(old);
            }
            if (versions.isEmpty()) {
                bundles.remove(entry.getKey());
            }
        }
    }

    /**
     * The highest version of a bundle on this device, or null when none is known.
     */
    public synchronized ResBundle getNewestModule(String moduleCode) {
        prepare();
        List<ResBundle> versions = bundles.get(moduleCode);
        return versions == null || versions.isEmpty() ? null : versions.get(0);
    }

    /**
     * The newest bundle whose url prefix begins this url, the longest prefix winning; null when
     * no bundle serves it.
     */
    public synchronized ResBundle getModuleForUrl(String url) {
        prepare();
        ResBundle found = null;
        for (List<ResBundle> versions : bundles.values()) {
            ResBundle newest = versions.get(0);
            if (!TextUtils.isEmpty(newest.urlPrefix) && url.startsWith(newest.urlPrefix)
                    && (found == null || newest.urlPrefix.length() > found.urlPrefix.length())) {
                found = newest;
            }
        }
        return found;
    }

    public void addDownloadTask(Runnable task) {
        THREAD_POOL_EXECUTOR.execute(task);
    }

    private void addBundle(ResBundle bundle) {
        List<ResBundle> versions = bundles.get(bundle.moduleCode);
        if (versions == null) {
            versions = new ArrayList<>();
            bundles.put(bundle.moduleCode, versions);
        }
        for (int i = 0; i < versions.size(); i++) {
            if (versions.get(i).version.equals(bundle.version)) {
                versions.remove(i);
                break;
            }
        }
        versions.add(bundle);
        sortNewestFirst(versions);
    }

    static void sortNewestFirst(List<ResBundle> versions) {
        Collections.sort(versions, new Comparator<ResBundle>() {
            @Override
            public int compare(ResBundle a, ResBundle b) {
                return Long.compare(b.versionLong, a.versionLong);
            }
        });
    }

    static File getBundlesDir(Context context) {
        return context.getDir("fusion_bundles", Context.MODE_PRIVATE);
    }

    static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName + "_" + info.versionCode;
        } catch (Exception e) {
            return "";
        }
    }
}
