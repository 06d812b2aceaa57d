/*
 * Loads a plugin APK in one of two modes, chosen by an integer in its application meta-data. In
 * plugin mode each override hands off to LoadedPlugin. In any other mode no new class loader is
 * built, native libraries are not exported, and the host Application is returned in place of a new
 * one. Each override calls loadFlag first, so the flag is set even if that override runs before
 * the constructor's own call.
 */
package com.didi.easypatch.internal;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;

import com.didi.easypatch.EasyPatch;
import com.didi.easypatch.installer.AndroidNClassLoader;
import com.didi.hotpatch.Hack;
import com.didi.virtualapk.PluginManager;
import com.didi.virtualapk.internal.LoadedPlugin;

import java.io.File;
import java.lang.reflect.Method;

public class EasyPatchLoadedPlugin extends LoadedPlugin {
    public static final String TAG = "EasyPatch.Plugin";
    public static final String META_FLAG = "VA_FLAG";
    
    public static final int FLAG_PLUGIN = 0;
    public static final int FLAG_EASYPATCH = 1;
    
    private int flag;
    /**
     * Guards loadFlag so the meta-data is read only once.
     */
    private boolean loaded;

    public EasyPatchLoadedPlugin(PluginManager pluginManager, Context context, File plugin) throws Exception {
        super(pluginManager, context, plugin);
        loadFlag();
        // Never executed; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    private void loadFlag() {
        if (!loaded) {
            loaded = true;
            Bundle metaData = mPackageInfo.applicationInfo.metaData;
            if (metaData != null) {
                // A missing key yields FLAG_PLUGIN, and any value other than 0, not just
                // FLAG_EASYPATCH, selects the patch path in the overrides.
                flag = metaData.getInt(META_FLAG, FLAG_PLUGIN);
            } else {
                flag = FLAG_PLUGIN;
            }
        }
    }

    @Override
    protected ClassLoader createClassLoader(Context context, File apk, File libsDir, ClassLoader parent) throws Exception {
        loadFlag();
        if (flag == FLAG_PLUGIN) {
            return super.createClassLoader(context, apk, libsDir, parent);
        }
        
        // A parent that is already an AndroidNClassLoader is returned unchanged, and schedule is
        // not run.
        if (AndroidNClassLoader.instanceOfAndroidNClassLoader(parent)) {
            Log.d(TAG, "SKIPPED! Already AndroidNClassLoader!");
        } else {
            ClassLoader hostClassLoader = EasyPatch.getClassLoader(getPluginManager().getHostApplication());
            // Loading EasyPatchDelegate by name through the host loader runs schedule against the
            // host's copy of the class; the host loader then becomes the plugin's class loader.
            Class<?> delegate = Class.forName("com.didi.easypatch.internal.EasyPatchDelegate", true, hostClassLoader);
            Method schedule = delegate.getDeclaredMethod("schedule", Context.class);
            schedule.invoke(null, getPluginManager().getHostApplication());
            parent = hostClassLoader;
        }
        return parent;
    }

    @Override
    protected void exportNativeLibs(Context context, File apk, PackageInfo packageInfo, File nativeLibraryDir) throws Exception {
        loadFlag();
        if (flag == FLAG_PLUGIN) {
            super.exportNativeLibs(context, apk, packageInfo, nativeLibraryDir);
        }
    }

    @Override
    protected Application makeApplication(boolean create, Instrumentation instrumentation) {
        loadFlag();
        if (flag == FLAG_PLUGIN) {
            return super.makeApplication(create, instrumentation);
        } else {
            return getPluginManager().getHostApplication();
        }
    }
}
