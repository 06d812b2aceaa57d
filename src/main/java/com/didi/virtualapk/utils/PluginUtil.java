/*
 * Static helpers for the plugin runtime. They read the target component stored in an intent's
 * extras, pick a default theme by target SDK, and swap an activity's resources and theme for a
 * loaded plugin's. They also move binders through a Bundle on old and new APIs, copy a plugin
 * APK's native libraries for the device ABI, and drive a module download followed by a plugin
 * load. Per-library and per-module state is kept through Settings, and plugin lookups go through
 * the PluginManager instance for the given context.
 */
package com.didi.virtualapk.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.didi.virtualapk.PluginManager;
import com.didi.virtualapk.core.R;
import com.didi.virtualapk.download.DialogActivity;
import com.didi.virtualapk.download.DownloadManager;
import com.didi.virtualapk.download.IDownLoadListener;
import com.didi.virtualapk.download.ILoadListener;
import com.didi.virtualapk.download.Module;
import com.didi.virtualapk.internal.LoadedPlugin;
import com.didi.virtualapk.internal.VAInstrumentation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PluginUtil {

    public static Map<String, Object> reportJson = new HashMap<>();

    public static String getTargetActivity(Intent shadow) {
        return shadow.getStringExtra("target.activity");
    }

    public static ComponentName getComponent(Intent shadow) {
        String targetPackage = shadow.getStringExtra("target.package");
        String className = shadow.getStringExtra("target.activity");
        // Both extras must be set on the intent, because ComponentName throws when the package or
        // class name is null.
        return new ComponentName(targetPackage, className);
    }

    public static boolean isIntentFromPlugin(Intent intent) {
        return intent.getBooleanExtra("isPlugin", false);
    }

    public static int selectDefaultTheme(final int curTheme, final int targetSdkVersion) {
        // Passes Theme_DeviceDefault as the dark choice and
        // Theme_DeviceDefault_Light_DarkActionBar as the default. For curTheme 0, a target SDK of
        // 23 therefore yields Theme_DeviceDefault and 24 yields the light variant.
        return selectSystemTheme(curTheme,
                targetSdkVersion, android.R.style.Theme, android.R.style.Theme_Holo, android.R.style.Theme_DeviceDefault,
                android.R.style.Theme_DeviceDefault_Light_DarkActionBar);
    }

    public static int selectSystemTheme(final int curTheme, final int targetSdkVersion,
                                        final int orig, final int holo, final int dark, final int deviceDefault) {
        // Any non-zero theme wins, and only 0 means no theme has been chosen. Otherwise the first
        // matching band applies; for example, target 12 falls below 14 and gets holo.
        if (curTheme != 0) {
            return curTheme;
        }
        if (targetSdkVersion < 11 /* Build.VERSION_CODES.HONEYCOMB */) {
            return orig;
        }
        if (targetSdkVersion < 14 /* Build.VERSION_CODES.ICE_CREAM_SANDWICH */) {
            return holo;
        }
        if (targetSdkVersion < 24 /* Build.VERSION_CODES.N */) {
            return dark;
        }
        return deviceDefault;
    }

    public static String getVersionName(Context context) {
        String versionCode = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packinfo = pm.getPackageInfo(context.getPackageName(), 0);
            // Returns "" when the package lookup throws, and the exception is only logged.
            versionCode = packinfo.versionName;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionNameAndCode(Context context) {
        String versionCode = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packinfo = pm.getPackageInfo(context.getPackageName(), 0);
            // Joins name and code with an underscore; for example, versionName 1.2 and versionCode
            // 12 give "1.2_12".
            versionCode = packinfo.versionName + "_" + packinfo.versionCode;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return versionCode;
    }

    @Deprecated
    public static void loadModule(final Module module, final boolean showDialog, final Context context, final ILoadListener loadListener) {
        final PluginManager pluginManager = PluginManager.getInstance(context);
        IDownLoadListener downLoadListener = new IDownLoadListener() {

            @Override
            public void onDownloadStart(Module module) {
                if (showDialog) {
                    Intent dialogIntent = new Intent(context, DialogActivity.class);
                    // NEW_TASK is needed because context may not be an Activity.
                    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(dialogIntent);
                }
            }

            @Override
            public void onDownloadEnd(final Module module, int downLoadResult) {

                // Finishing the activity is posted to the main looper, as is the failure toast
                // below, so this UI work runs on the main thread whichever thread delivers the
                // callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (VAInstrumentation.mActivity != null) {
                            VAInstrumentation.mActivity.finish();
                            VAInstrumentation.mActivity = null;
                        }
                    }
                });

                // 1 means the download succeeded
                if (downLoadResult != 1) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, context.getResources().getString(R.string.download_fail_message), Toast.LENGTH_SHORT).show();
                        }
                    });
                    loadListener.onLoadEnd(0);
                    return;
                }
                try {
                    pluginManager.loadPlugin(module.packageName);
                    // Success is judged by whether the plugin is now registered, not by loadPlugin
                    // returning normally.
                    if (pluginManager.getLoadedPlugin(module.packageName) != null) {
                        loadListener.onLoadEnd(1);
                    } else {
                        loadListener.onLoadEnd(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadListener.onLoadEnd(0);
                }
            }
        };

        module.requestDownload(downLoadListener,null);
    }

    public static void downloadModuleForActivity(final Context context, final Module module, final ComponentName componentName) {
        loadModule(module, true, context, new ILoadListener() {
            @Override
            public void onLoadEnd(int result) {
                // The activity start is attempted whatever result is reported, including 0 for a
                // failed download or load.
                PluginManager.getInstance(context).realStartActivity(componentName);
            }
        });
    }

    /**
     * Points the activity's base context and its ContextThemeWrapper fields at the plugin's
     * Resources and at a theme built from them. ContextWrapper#getResources and
     * Activity#getResources then both return plugin resources. Any exception, including one from a
     * plugin that is not loaded, is swallowed.
     */
    public static void hookActivityResources(Activity activity, String pkg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isVivo(activity.getResources())) {
        } else {
            try {
                Context base = activity.getBaseContext();

                PluginManager pluginManager = PluginManager.getInstance(activity);
                LoadedPlugin plugin = pluginManager.getLoadedPlugin(pkg);
                Resources pluginResources = plugin.getResources();
                if (null != pluginResources) {
                    // for ContextWrapper#getResources
                    ReflectUtil.setField(base.getClass(), base, "mResources", pluginResources);

                    // for Activity#getResources
                    // Copy the theme from the base context since the base mTheme instance is only created when necessary.
                    Resources.Theme theme = pluginResources.newTheme();
                    // The new theme starts as a copy of the current one, and the activity's own
                    // theme resource id is then reapplied on top with force, so styles resolve
                    // against the plugin's resources.
                    theme.setTo(activity.getTheme());
                    theme.applyStyle((int) ReflectUtil.getField(ContextThemeWrapper.class, activity, "mThemeResource"), true);
                    // A non-null mTheme keeps ContextThemeWrapper from lazily building a fresh
                    // theme from the host resources.
                    ReflectUtil.setField(ContextThemeWrapper.class, activity, "mTheme", theme);
                    ReflectUtil.setField(ContextThemeWrapper.class, activity, "mResources", pluginResources);
                }
            } catch (Exception e) {
            }
        }
    }

    public static final boolean isLocalService(ServiceInfo info) {
        // A service counts as local when it declares no process name, or one equal to its package
        // name. For example, processName "com.app:remote" with package "com.app" is not local.
        return TextUtils.isEmpty(info.processName) || info.applicationInfo.packageName.equals(info.processName);
    }

    public static boolean isVivo(Resources resources) {
        return resources.getClass().getName().equals("android.content.res.VivoResources");
    }

    public static void putBinder(Bundle bundle, String key, IBinder binder) {
        // Bundle#putBinder is public from API 18. Below that, the hidden putIBinder is called by
        // reflection, and any failure leaves the bundle without the key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bundle.putBinder(key, binder);
        } else {
            try {
                ReflectUtil.invoke(Bundle.class, bundle, "putIBinder", new Class[]{String.class, IBinder.class}, new Object[]{key, binder});
            } catch (Exception e) {
            }
        }
    }

    public static IBinder getBinder(Bundle bundle, String key) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return bundle.getBinder(key);
        } else {
            try {
                // Uses the hidden getIBinder before API 18, and a reflection failure falls through
                // to return null.
                return (IBinder) ReflectUtil.invoke(Bundle.class, bundle, "getIBinder", key);
            } catch (Exception e1) {
            }

        }
        return null;
    }

    /**
     * Extracts the APK's native libraries for the device's primary ABI into libPath. A library is
     * skipped when its file exists and the version recorded in Settings under
     * "packageName_libName" equals packageInfo.versionCode. If no entry matches that ABI, the last
     * lib/armeabi/ entry seen is copied instead. I/O errors are only logged.
     */
    public static void copyNativeLib(File apk, Context context, PackageInfo packageInfo, File libPath) {
        try {
            boolean findLib = false;
            ZipEntry libcso = null;
            String cpuType = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The first SUPPORTED_ABIS entry is the device's most preferred ABI, and older
                // releases expose only CPU_ABI.
                cpuType = Build.SUPPORTED_ABIS[0];
            } else {
                cpuType = Build.CPU_ABI;
            }
            ZipFile zipfile = new ZipFile(apk.getAbsolutePath());
            Enumeration e = zipfile.entries();
            while (e.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) e.nextElement();
                if (zipEntry.isDirectory())
                    continue;
                if (zipEntry.getName().contains("lib/armeabi/")) {
                    libcso = zipEntry;
                }
                if (zipEntry.getName().contains("lib/" + cpuType)) {
                    findLib = true;
                    String[] splitName = zipEntry.getName().split("/");
                    // Keeps only the file name; for example, lib/arm64-v8a/libfoo.so becomes
                    // libPath/libfoo.so under the key packageName_libfoo.so.
                    String libName = splitName[splitName.length - 1];
                    System.out.println("verify so " + libName);
                    File libFile = new File(libPath.getAbsolutePath() + File.separator + libName);
                    String packageKey = packageInfo.packageName + "_" + libName;
                    // Copies when the file is missing or its recorded version differs, and records
                    // the new version only after the copy returns.
                    if (!libFile.exists() || Settings.getSoVersion(context, packageKey) != packageInfo.versionCode) {
                        FileOutputStream fos = new FileOutputStream(libFile);
                        System.out.println("copy so " + zipEntry.getName() + " of " + cpuType);
                        copyStream(zipfile.getInputStream(zipEntry), fos);
                        Settings.setSoVersion(context, packageKey, packageInfo.versionCode);
                    } else {
                        System.out.println("skip existing so : " + zipEntry.getName());
                        // The first library found up to date ends the scan of the remaining
                        // entries.
                        break;
                    }
                }
            }
            // The fallback runs only when no entry matched the device ABI, and it checks the
            // recorded version but not whether the file exists.
            if (!findLib && libcso != null) {
                String libName = libcso.getName();
                libName = libName.substring(libName.lastIndexOf('/') + 1);
                String packageKey = packageInfo.packageName + "_" + libName;
                if (Settings.getSoVersion(context, packageKey) != packageInfo.versionCode) {
                    System.out.println("copy arm so : " + libName);
                    FileOutputStream fos = new FileOutputStream(libPath.getAbsolutePath() + "/" + libName);
                    copyStream(zipfile.getInputStream(libcso), fos);
                    Settings.setSoVersion(context, packageKey, packageInfo.versionCode);
                } else {
                    System.out.println("skip existing arm so : " + libName);
                }
            }
            zipfile.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Copies in 8 KB chunks and then closes both buffered wrappers and both raw streams.
     */
    private static void copyStream(InputStream fis, OutputStream fos) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(fis);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        int BUFFER_SIZE = 8192; // 8k
        byte[] buffer = new byte[BUFFER_SIZE];
        int count = 0;
        while ((count = bis.read(buffer, 0, BUFFER_SIZE)) != -1) {
            bos.write(buffer, 0, count);
        }
        bos.flush();
        bos.close();
        fos.close();
        bis.close();
        fis.close();
    }

    @Keep
    public static boolean needReLaunchForPlugin(Context context) {
        boolean needRelaunch = false;
        outter:
        for (Module module : DownloadManager.getInstance(context).getModules()) {
            if (module.isAvailable()) {
                if (!Settings.isPluginCausedRelaunch(context, module)) {
                    Settings.setPluginCausedRelaunch(context, module);
                    Log.d("PluginUtil", "need relaunch : " + module);
                    needRelaunch = true;
                    break outter;
                }
            }
        }
        return needRelaunch;
    }

    @Keep
    public static void updateLocale(Context context, Locale locale) {
        Resources baseResource = context.getResources();
        Configuration baseConfig = baseResource.getConfiguration();
        baseConfig.locale = locale;
        PluginManager pluginManager = PluginManager.getInstance(context);
        for (LoadedPlugin plugin : pluginManager.getAllLoadedPlugins()) {
            plugin.getResources().updateConfiguration(
                    baseConfig, baseResource.getDisplayMetrics());
        }
    }
}
