/*
 * Keeps a process-wide registry of loaded plug-ins keyed by package name, made once through
 * getInstance, optionally as a subclass named in the manifest. init() hooks the activity
 * lifecycle, registers each default-launch module already on disk, then asks DownloadManager to
 * fetch the module list. The loadPlugin overloads narrow step by step: the package-name form looks
 * up the module, the module form checks its switch and reports the outcome, and the file form
 * builds the LoadedPlugin and registers it.
 */
package com.didi.virtualapk;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.didi.virtualapk.download.DownloadManager;
import com.didi.virtualapk.download.Module;
import com.didi.virtualapk.internal.LoadedPlugin;
import com.didi.virtualapk.internal.VAInstrumentation;
import com.didi.virtualapk.utils.DownloadUtil;
import com.didi.virtualapk.utils.ReportUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the plug-ins taken into the app, by package name.
 * <p>
 * With setEnableConf(true) the first getInstance makes the manager class named by the manifest
 * meta-data "com.didi.virtualapk.PluginManager" (a subclass with a (Context) constructor).
 */
public class PluginManager {
    private static final String TAG = "PluginManager";
    private static final String META_MANAGER_CLASS = "com.didi.virtualapk.PluginManager";

    private static volatile PluginManager sInstance;
    /**
     * Read only when the single instance is first made, so it must be set before the first
     * getInstance call; later changes have no effect.
     */
    private static boolean sEnableConf = false;

    private final Context mContext;
    private final Application mApplication;
    /**
     * Concurrent map so lookups from callers and loads on pool threads can run together; loading
     * the same package name again replaces the earlier entry.
     */
    private final Map<String, LoadedPlugin> mPlugins = new ConcurrentHashMap<>();
    private boolean mInited;
    private boolean mHooked;

    protected PluginManager(Context context) {
        // getApplicationContext may return null, and then the given context is kept; mApplication
        // is null whenever the kept context is not an Application, and no lifecycle hook is
        // installed then.
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
        mApplication = mContext instanceof Application ? (Application) mContext : null;
    }

    public static void setEnableConf(boolean enable) {
        sEnableConf = enable;
    }

    public static PluginManager getInstance(Context base) {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second check stops two threads that both saw null from making two instances.
        if (sInstance == null) {
            synchronized (PluginManager.class) {
                if (sInstance == null) {
                    sInstance = createInstance(base);
                }
            }
        }
        return sInstance;
    }

    private static PluginManager createInstance(Context context) {
        if (sEnableConf) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                String className = info.metaData == null ? null : info.metaData.getString(META_MANAGER_CLASS);
                if (className != null) {
                    // The named class must be a PluginManager subclass with a constructor taking
                    // one Context; setAccessible lets that constructor be protected or private.
                    Constructor<?> constructor = Class.forName(className).getDeclaredConstructor(Context.class);
                    constructor.setAccessible(true);
                    return (PluginManager) constructor.newInstance(context);
                }
            } catch (Exception e) {
                Log.w(TAG, "cannot make the configured plug-in manager", e);
            }
        }
        return new PluginManager(context);
    }

    /**
     * Hooks the process, starts reading the module list and takes in the modules already
     * downloaded. Only the first call does anything.
     */
    public void init() {
        // The flag is set under the lock but the work runs outside it, so a second caller returns
        // at once even while the first is still loading modules.
        synchronized (this) {
            if (mInited) {
                return;
            }
            mInited = true;
        }
        hookCurrentProcess();
        DownloadManager downloadManager = DownloadManager.getInstance(mContext);
        // One failing module is logged and skipped so the rest still load.
        for (Module module : downloadManager.getModules()) {
            if (module.launchType == Module.LAUNCH_TYPE_DEFAULT && module.isAvailable()) {
                try {
                    loadPlugin(module);
                } catch (Exception e) {
                    Log.w(TAG, "cannot load " + module, e);
                }
            }
        }
        // Runs last, after the modules on disk are registered; the fetched list itself arrives
        // later on the download pool.
        downloadManager.init();
    }

    /**
     * Starting activities in place of the system is the device's part; here the process only
     * learns which "downloading" dialog is on screen, through the activity lifecycle.
     */
    protected void hookCurrentProcess() {
        synchronized (this) {
            // The flag keeps a second call from registering the callbacks twice.
            if (mHooked || mApplication == null) {
                return;
            }
            mHooked = true;
        }
        mApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                VAInstrumentation.onActivityCreated(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                VAInstrumentation.onActivityDestroyed(activity);
            }
        });
    }

    protected LoadedPlugin create(File apk) throws Exception {
        return new LoadedPlugin(this, mContext, apk);
    }

    public void loadPlugin(File apk) throws Exception {
        if (apk == null || !apk.exists()) {
            throw new FileNotFoundException(String.valueOf(apk));
        }
        LoadedPlugin plugin = create(apk);
        // Keyed by the package name read from the plug-in, not by the file name.
        mPlugins.put(plugin.getPackageName(), plugin);
        Log.d(TAG, "loaded " + plugin.getPackageName() + " from " + apk);
    }

    /**
     * Takes in a downloaded module unless it is switched off, and reports the outcome once per
     * version.
     */
    public void loadPlugin(Module module) throws Exception {
        // A switched-off module returns without an exception, so the caller cannot tell it from a
        // load unless it checks the registry.
        if (!DownloadUtil.isModuleEnabled(module, mContext)) {
            Log.d(TAG, "switched off: " + module);
            return;
        }
        long start = System.currentTimeMillis();
        try {
            loadPlugin(module.modulePath);
        } catch (Exception e) {
            // The report and its flag are written before rethrowing, so the caller still gets the
            // exception while later failures of this module are not reported again.
            if (!DownloadUtil.getLoadPluginFailedReportFlag(mContext, module)) {
                ReportUtil.report(mContext, module.packageName, module.version, 3, 0L, Log.getStackTraceString(e));
                DownloadUtil.setLoadPluginFailedReportFlag(mContext, module, true);
            }
            throw e;
        }
        if (!DownloadUtil.getLoadPluginSuccessReportFlag(mContext, module)) {
            // The success report carries the load time in milliseconds, measured from before the
            // file was read.
            ReportUtil.report(mContext, module.packageName, module.version, 2, System.currentTimeMillis() - start, "");
            DownloadUtil.setLoadPluginSuccessReportFlag(mContext, module, true);
        }
    }

    /**
     * Takes in the downloaded module of this package, if it is ready.
     */
    public void loadPlugin(String packageName) throws Exception {
        // An already registered package is skipped; an unknown or not yet available module also
        // returns quietly without loading anything.
        if (mPlugins.containsKey(packageName)) {
            return;
        }
        Module module = DownloadManager.getInstance(mContext).getModule(packageName);
        if (module != null && module.isAvailable()) {
            loadPlugin(module);
        }
    }

    public LoadedPlugin getLoadedPlugin(String packageName) {
        // ConcurrentHashMap rejects a null key with a NullPointerException, hence the check.
        return packageName == null ? null : mPlugins.get(packageName);
    }

    public List<LoadedPlugin> getAllLoadedPlugins() {
        // A copy, so callers can keep or change it without touching the registry.
        return new ArrayList<>(mPlugins.values());
    }

    /**
     * Starts the activity once its plug-in is in.
     */
    public void realStartActivity(ComponentName componentName) {
        Intent intent = new Intent();
        intent.setComponent(componentName);
        // mContext is normally the application context, and starting an activity from a context
        // that is not an activity requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            // Failures, such as an unknown component, are logged and not passed on.
            Log.w(TAG, "cannot start " + componentName, e);
        }
    }

    public Context getHostContext() {
        return mContext;
    }

    public Application getHostApplication() {
        return mApplication;
    }
}
