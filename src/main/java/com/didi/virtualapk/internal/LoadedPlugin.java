/*
 * Loads one plug-in APK into the running host app. The constructor does the steps in order: it
 * checks the file, reads the APK's package info with meta-data, copies its native libraries,
 * builds its Resources, builds a class loader over the APK, then picks an Application. Each step
 * uses what the earlier steps set. The resource and class-loader steps read the package info and
 * library folder set before them, and makeApplication needs mClassLoader. The getters then hand
 * these values to the rest of the plug-in framework.
 */
package com.didi.virtualapk.internal;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import com.didi.virtualapk.PluginManager;
import com.didi.virtualapk.utils.PluginUtil;

import java.io.File;
import java.io.FileNotFoundException;

import dalvik.system.DexClassLoader;

/**
 * A plug-in APK taken into the running app: its package info (with meta-data), its native
 * libraries, resources and class loader.
 * <p>
 * Making resources and a class loader from an APK is the device's work: the class loader is a
 * plain DexClassLoader over the file, and the resources are those the package manager gives for
 * the APK, or the host's where it gives none.
 */
public class LoadedPlugin {
    private static final String TAG = "LoadedPlugin";

    protected final PluginManager mPluginManager;
    protected final Context mHostContext;
    protected final String mLocation;
    protected final PackageInfo mPackageInfo;
    protected Resources mResources;
    protected ClassLoader mClassLoader;
    protected Application mApplication;

    public LoadedPlugin(PluginManager pluginManager, Context context, File apk) throws Exception {
        mPluginManager = pluginManager;
        mHostContext = context;
        if (!apk.isFile()) {
            throw new FileNotFoundException(apk.getAbsolutePath());
        }
        mLocation = apk.getAbsolutePath();
        PackageManager pm = context.getPackageManager();
        // GET_META_DATA makes the returned info carry the manifest's meta-data bundles; a file the
        // package manager cannot parse yields null and is rejected just below.
        mPackageInfo = pm.getPackageArchiveInfo(mLocation, PackageManager.GET_META_DATA);
        if (mPackageInfo == null || mPackageInfo.applicationInfo == null) {
            throw new IllegalArgumentException("not an APK: " + mLocation);
        }
        // Package info read from an archive is not tied to an installed path, so both source paths
        // are pointed at this file; getResourcesForApplication reads the APK named by them.
        mPackageInfo.applicationInfo.sourceDir = mLocation;
        mPackageInfo.applicationInfo.publicSourceDir = mLocation;

        File libsDir = context.getDir("valibs", Context.MODE_PRIVATE);
        // The libraries are copied before the class loader is built, since that loader is given
        // libsDir as its native library search path.
        exportNativeLibs(context, apk, mPackageInfo, libsDir);
        mResources = createResources(context, apk);
        mClassLoader = createClassLoader(context, apk, libsDir, context.getClassLoader());
        // With create false the base makeApplication skips the plug-in's own class and returns the
        // host's Application.
        mApplication = makeApplication(false, null);
    }

    protected void exportNativeLibs(Context context, File apk, PackageInfo packageInfo, File nativeLibraryDir)
            throws Exception {
        PluginUtil.copyNativeLib(apk, context, packageInfo, nativeLibraryDir);
    }

    protected Resources createResources(Context context, File apk) {
        try {
            // Any failure, such as the package manager rejecting the info, falls back to the
            // host's resources, so mResources is never left null by this method.
            return context.getPackageManager().getResourcesForApplication(mPackageInfo.applicationInfo);
        } catch (Exception e) {
            Log.w(TAG, "no resources of its own for " + apk + ", using the host's");
            return context.getResources();
        }
    }

    protected ClassLoader createClassLoader(Context context, File apk, File libsDir, ClassLoader parent)
            throws Exception {
        File dexOutput = context.getDir("dex", Context.MODE_PRIVATE);
        // The host's loader is the parent, so by normal parent-first delegation a class the host
        // already has is taken from the host rather than from the plug-in APK.
        return new DexClassLoader(apk.getAbsolutePath(), dexOutput.getAbsolutePath(), libsDir.getAbsolutePath(), parent);
    }

    /**
     * The plug-in's Application when create is set and it names one, else the host's.
     */
    protected Application makeApplication(boolean create, Instrumentation instrumentation) {
        String className = mPackageInfo.applicationInfo.className;
        // All three are required; otherwise, or when creation throws, the host's Application is
        // returned.
        if (create && className != null && instrumentation != null) {
            try {
                Application app = instrumentation.newApplication(mClassLoader, className, mHostContext);
                // onCreate runs right after the instance is made, so a returned plug-in
                // Application has already been started.
                instrumentation.callApplicationOnCreate(app);
                return app;
            } catch (Exception e) {
                Log.w(TAG, "cannot create " + className, e);
            }
        }
        return mPluginManager.getHostApplication();
    }

    public PluginManager getPluginManager() {
        return mPluginManager;
    }

    public String getPackageName() {
        return mPackageInfo.packageName;
    }

    public String getLocation() {
        return mLocation;
    }

    public PackageInfo getPackageInfo() {
        return mPackageInfo;
    }

    public Resources getResources() {
        return mResources;
    }

    public ClassLoader getClassLoader() {
        return mClassLoader;
    }

    public Application getApplication() {
        return mApplication;
    }
}
