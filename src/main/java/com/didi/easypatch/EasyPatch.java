/*
 * Static entry points for applying a patch to the host app and exposing its code and resources.
 * loadPatch fetches the patch module and its metadata from PatchManager, requires the main
 * process, then installs the dex part through DexInstaller and the native-library part through
 * SoInstaller, each gated by checkVersion. insertHack runs DexInstaller.performHack under a
 * meta-data rule, and loadDexPatch refuses to install when that same rule holds but
 * DexInstaller.checkHack fails. On API 24 and above, ensureResources and ensureAssetsForN redirect
 * a context's Resources or AssetManager to plugins loaded through PluginManager.
 */
package com.didi.easypatch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import com.didi.easypatch.installer.DexInstaller;
import com.didi.easypatch.installer.SoInstaller;
import com.didi.easypatch.lib.PatchManager;
import com.didi.easypatch.lib.bean.MetaBean;
import com.didi.easypatch.lib.bean.PatchModule;
import com.didi.easypatch.lib.log.Logger;
import com.didi.easypatch.lib.util.UtilsHub;
import com.didi.hotpatch.Hack;
import com.didi.virtualapk.PluginManager;
import com.didi.virtualapk.internal.LoadedPlugin;
import com.didi.virtualapk.utils.PluginUtil;
import com.didi.virtualapk.utils.ReflectUtil;

import java.util.HashSet;
import java.util.Set;

public class EasyPatch {

    /**
     * Boolean meta-data key read by insertHack and loadDexPatch; when it is absent, getBoolean
     * returns the default true, so the hack is applied.
     */
    private static final String insertHackKey = "insert_hack";

    /**
     * 引用com.didi.hotpatch.Hack类, 该分支不会执行
     */
    public EasyPatch() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
                // empty
            }
        }
    }

    /**
     * 判断是否为主进程
     */
    public static boolean isMainProcess(Context context) {
        String processName = UtilsHub.getProcessNameByPid(context,
                android.os.Process.myPid());
        // A failed lookup (null) counts as not main, and only a process named exactly like the
        // package passes, so a "pkg:remote" process is rejected.
        if (null == processName || !processName.equals(context.getPackageName())) {
            Logger.log("Ignored, app started in process:" + processName);
            return false;
        }
        return true;
    }

    /**
     * 加载补丁
     *
     * @param application 宿主的application实例
     * @throws Exception 如果应用失败, 抛出的异常
     */
    public static void loadPatch(Application application) throws Exception {

        // Each check throws before anything is installed, and the dex patch goes first, so an
        // exception in loadDexPatch leaves the so patch unloaded.
        PatchModule patchModule = PatchManager.getPatch(application);
        if (null == patchModule) {
            throw new Exception("Invalid patchModule");
        }

        if (!isMainProcess(application)) {
            throw new Exception("loadPatch: not main process.");
        }

        MetaBean metaBean = PatchManager.getPatchMeta(application, patchModule);
        if (null == metaBean) {
            Logger.log("meta bean is null");
            throw new Exception("meta bean is null");
        }
        loadDexPatch(application, patchModule, metaBean);
        loadSoPatch(application, patchModule, metaBean);
    }

    public static void insertHack(Application application) throws Exception {
        // meta-data "insert_hack" 默认为true; >=7.0 时总是需要
        Bundle metaData = application.getPackageManager()
                .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
        // True when the app has no meta-data bundle, when the key is absent or true, or on API
        // 24+; e.g. the key set to false gives no hack on API 23 but still a hack on API 24.
        boolean needHack = null == metaData || metaData.getBoolean(insertHackKey, true)
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

        if (needHack) {
            Logger.log("need insert hack");
            DexInstaller.performHack(application);
        }
    }

    private static void loadDexPatch(Application application, PatchModule patchModule, MetaBean metaBean) throws Exception {

        // This must match the rule in insertHack; if they differed, a hack could be required here
        // that insertHack never performed, and every dex patch would be refused.
        Bundle metaData = application.getPackageManager()
                .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
        boolean hackPatch = null == metaData || metaData.getBoolean(insertHackKey, true)
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

        if (hackPatch && !DexInstaller.checkHack()) {
            Logger.log("patch engine not effect!!, not find the hack class");
            throw new Exception("patch engine not effect!!, not find the hack class");
        }

        // The same metaBean is checked again in loadSoPatch, so a version mismatch stops both
        // parts.
        if (!checkVersion(application, metaBean)) {
            throw new Exception("checkVersion failed.");
        }
        DexInstaller.loadPatch(application, patchModule);
    }

    private static void loadSoPatch(Application application, PatchModule patchModule, MetaBean metaBean) throws Exception {

        if (!checkVersion(application, metaBean)) {
            throw new Exception("checkVersion failed.");
        }
        SoInstaller.loadPatch(application, patchModule);
    }

    /**
     * 检测补丁的目标版本, 最小适用sdkVersion, 最大适用sdkVersion是否与本应用的信息匹配
     *
     * @param context
     * @return 如果匹配则返回true
     */
    private static boolean checkVersion(Context context, MetaBean metaBean) {
        // A match needs target_version to equal UtilsHub.getVersionNameAndCode exactly and min_sdk
        // <= SDK_INT <= max_sdk inclusive; e.g. min 21, max 28 fails on API 29, though the log
        // line only reports the two version strings.
        boolean ret = true;
        if (null == metaBean) {
            ret = false;
        } else {
            String targetVersionName = metaBean.target_version;
            String currentVersionInfo = UtilsHub.getVersionNameAndCode(context);
            if (!targetVersionName.equals(currentVersionInfo)
                    || Build.VERSION.SDK_INT < metaBean.min_sdk
                    || Build.VERSION.SDK_INT > metaBean.max_sdk) {
                Logger.log(String.format("App版本(%s)与补丁版本(%s)不一致", currentVersionInfo, targetVersionName));
                ret = false;
            }
        }
        return ret;
    }


    public static ClassLoader getClassLoader(Application application) throws Exception {
        // Any exception from loadPatch propagates, so a class loader is returned only after both
        // patch parts were applied.
        loadPatch(application);
        return DexInstaller.getOriginalClassLoader(application);
    }


    //////////////////////////////////////////////////// Resources ////////////////////////////////////////////////////////

    /**
     * 仅在>=7.0生效
     *
     * @param context activity/application/service/contentProvider/其他任意类型的context
     */
    public static void ensureResources(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            // Plugin id shared with getResources; the patch is looked up in PluginManager under
            // the package name plus ".easypatch".
            String pluginId = context.getPackageName() + ".easypatch";
            // Activities go through PluginUtil; a bare ContextImpl is matched by class name and
            // gets its own mResources field replaced, while other ContextWrappers get the field of
            // their base context replaced. Other contexts, or a missing plugin, leave resources
            // unchanged.
            if (context instanceof Activity) {
                PluginUtil.hookActivityResources((Activity) context, pluginId);
            } else {
                String className = context.getClass().getName();
                if (className.equals("android.app.ContextImpl")) {

                    LoadedPlugin plugin = PluginManager.getInstance(context).getLoadedPlugin(pluginId);
                    if (plugin != null) {
                        ReflectUtil.setFieldNoException(context.getClass(), context, "mResources", plugin.getResources());
                    }
                } else if (context instanceof ContextWrapper) {

                    LoadedPlugin plugin = PluginManager.getInstance(context).getLoadedPlugin(pluginId);
                    if (plugin != null) {
                        Context baseCtx = ((ContextWrapper) context).getBaseContext();
                        ReflectUtil.setFieldNoException(baseCtx.getClass(), baseCtx, "mResources", plugin.getResources());
                    }
                }
            }
        }
    }

    /**
     * 仅在 >=7.0生效
     *
     * @param context activity/application/service/contentProvider/其他任意类型的context
     */
    public static void ensureAssetsForN(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Locking the shared set keeps two threads from adding the same plugin paths to one
            // AssetManager. Each AssetManager is extended once, with the plugins loaded at that
            // moment; plugins loaded later are not added to one already recorded.
            synchronized(loadedAssets) {
                AssetManager am = context.getResources().getAssets();
                if (!loadedAssets.contains(am)) {
                    for(LoadedPlugin plugin: PluginManager.getInstance(context).getAllLoadedPlugins()) {
                        ReflectUtil.invokeNoException(AssetManager.class,
                                context.getResources().getAssets(),
                                "addAssetPath", new Class[]{String.class},
                                plugin.getLocation());
                    }
                    loadedAssets.add(am);
                }
            }
        }
    }

    /**
     * Records the AssetManagers already given plugin paths by ensureAssetsForN; compared by
     * HashSet identity rules on AssetManager.
     */
    private static Set<AssetManager> loadedAssets = new HashSet<>();

    public static Resources getResources(Context context) {
        String pluginId = context.getPackageName() + ".easypatch";
        // Resolves the same plugin id as ensureResources but with no API-level condition,
        // returning that plugin's Resources object directly.
        return PluginManager.getInstance(context).getLoadedPlugin(pluginId).getResources();
    }
}
