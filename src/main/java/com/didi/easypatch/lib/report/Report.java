/*
 * Reports patch module loads to the patch server and passes the patch version to a launcher
 * service through reflection. report is the entry point: in the process named after the package it
 * starts a thread, checks a SharedPreferences flag keyed by module code plus version, and calls
 * reportDynamicModule once per key. The request builders append a GET query to the host from
 * PatchManager and only log the response or failure.
 */
package com.didi.easypatch.lib.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.didi.easypatch.lib.PatchManager;
import com.didi.easypatch.lib.bean.MetaBean;
import com.didi.easypatch.lib.bean.PatchModule;
import com.didi.easypatch.lib.log.Logger;
import com.didi.easypatch.lib.util.HttpUtil;
import com.didi.easypatch.lib.util.UtilsHub;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Report {

    /**
     * Outcome of one module load: loadTime is sent only on success and errorMsg only on failure.
     */
    public static class ReportModule {

        public boolean isLoadSuccess;

        public long loadTime;

        public String errorMsg;
    }

    public static void report(final Context context, final PatchModule module, final ReportModule reportModule) {
        String currentProcessName = UtilsHub.getProcessNameByPid(context, android.os.Process.myPid());
        // Returns when the process name can't be found or isn't the package name, so only the
        // process named after the package reports.
        if (TextUtils.isEmpty(currentProcessName) || !currentProcessName.equals(context.getPackageName())) {
            return;
        }
        // Preferences and network work run on a new thread, so report returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = context.getSharedPreferences(PATCH_SP, Context.MODE_MULTI_PROCESS);
                // The key joins the two strings; module code "map" with version "7" gives "map7",
                // so a new version gets a new key and is reported again.
                String reportVersion = module.moduleCode  + module.version;
                boolean hasReport = sp.getBoolean(reportVersion, false);
                if (!hasReport) {
                    reportDynamicModule(context, module, reportModule);
                    // The flag is set even when the request failed, because reportDynamicModule
                    // catches every Throwable; commit writes synchronously on this worker thread.
                    sp.edit().putBoolean(reportVersion, true).commit();
                }
            }
        }).start();
    }

    /**
     * Resolves all classes and methods by name, then calls the launcher instance, its OSGi
     * framework, the bundle context, a service reference for HotPatchService, the service and
     * finally setVersion; any missing class or failing call ends in the catch and is only logged.
     */
    public static void reportSwarm(Context context, PatchModule module) {
        try {
            MetaBean meta = PatchManager.getPatchMeta(context, module);
            Class swarmlauncher = Class.forName("com.didichuxing.swarm.launcher.SwarmLauncher");
            Method swarmlauncherGetInstance = swarmlauncher.getDeclaredMethod("getInstance");
            swarmlauncherGetInstance.setAccessible(true);
            Method swarmlauncherGetFramework = swarmlauncher.getDeclaredMethod("getFramework");
            swarmlauncherGetFramework.setAccessible(true);

            Class frame = Class.forName("org.osgi.framework.launch.Framework");
            Method frameGetBundleContext = frame.getMethod("getBundleContext");

            Class bundleContext = Class.forName("org.osgi.framework.BundleContext");
            Method bundleContextGetServiceReference = bundleContext.getDeclaredMethod("getServiceReference", Class.class);
            bundleContextGetServiceReference.setAccessible(true);

            Method bundleContextGetService = bundleContext.getDeclaredMethod("getService", Class.forName("org.osgi.framework.ServiceReference"));
            bundleContextGetService.setAccessible(true);

            Class meta_toolkit = Class.forName("com.didichuxing.swarm.launcher.toolkit.HotPatchService");
            Method setVersion = meta_toolkit.getDeclaredMethod("setVersion", long.class);
            setVersion.setAccessible(true);

            // getInstance is static, so the receiver passed to invoke is ignored.
            Object swarmlauncherIns = swarmlauncherGetInstance.invoke(swarmlauncher);
            Object frameIns = swarmlauncherGetFramework.invoke(swarmlauncherIns);
            Object bundlecontextIns = frameGetBundleContext.invoke(frameIns);
            Object references = bundleContextGetServiceReference.invoke(bundlecontextIns, meta_toolkit);
            Object servs = bundleContextGetService.invoke(bundlecontextIns, references);

            // -1 is sent when no meta is found; otherwise the version string is parsed, e.g. "12"
            // gives 12, and a non-numeric one throws into the catch below.
            long version = -1;
            if (meta != null) {
                version = Long.valueOf(meta.version);
            }
            setVersion.invoke(servs, version);

            Logger.log("report swarm success " + version);

        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("report swarm error");
        }

    }

    /**
     * Builds the patch-version query: platform key, patch version (empty without meta), OS
     * version, device model, success as 1 or 0, device id, app version name and a local timestamp.
     */
    private static void reportPatchVersion(Context context, PatchModule module, ReportModule reportModule) {
        String platform = PatchManager.getAppKey(context);
        MetaBean meta = PatchManager.getPatchMeta(context, module);

        StringBuilder param = new StringBuilder();
        // The platform key is appended without URL encoding, unlike the other values.
        param.append("?platform=").append(platform);
        param.append("&patch_version=").append(urlEncode(meta != null ? meta.version : ""));
        param.append("&os_version=").append(urlEncode(UtilsHub.getOsVersion() + ""));
        param.append("&os_type=").append(urlEncode(UtilsHub.getDeviceMode()));
        param.append("&is_success=").append(urlEncode(reportModule.isLoadSuccess ? "1" : "0"));
        param.append("&imei=").append(urlEncode(UtilsHub.getImei(context)));
        param.append("&app_version=").append(urlEncode(UtilsHub.getVersionName(context)));

        long time = System.currentTimeMillis();
        // Formatted in the device's default time zone; urlEncode then turns the space into + and
        // each colon into %3A.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeFormat = sdf.format(new Date(time));
        param.append("&app_time=").append(urlEncode(timeFormat));

        String url = PatchManager.getHost(context) + "/api/patchversion/dot" + param.toString();
        Logger.log("request:" + url);
        try {
            String response = HttpUtil.get(url);
            Logger.log("get response:" + response);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Status is 2 for a successful load and 3 for a failed one, and exactly one of time_spent or
     * error_msg is added.
     */
    private static void reportDynamicModule(Context context, PatchModule module, ReportModule reportModule) {
        String appKey = PatchManager.getNewAppKey(context);

        StringBuilder param = new StringBuilder();
        param.append("?app_key=").append(appKey);
        param.append("&number=").append(urlEncode(module != null ? module.version : ""));
        // Model and OS version are joined with an underscore before encoding.
        param.append("&device_type=").append(urlEncode(UtilsHub.getDeviceMode() + "_" + UtilsHub.getOsVersion()));
        param.append("&module_code=").append(module.moduleCode);
        param.append("&status=").append(urlEncode(reportModule.isLoadSuccess ? "2" : "3"));
        param.append("&device_id=").append(urlEncode(UtilsHub.getImei(context)));
        param.append("&app_version=").append(urlEncode(UtilsHub.getVersionNameAndCode(context)));
        if (reportModule.isLoadSuccess) {
            param.append("&time_spent=").append(reportModule.loadTime);
        } else {
            param.append("&error_msg=").append(urlEncode(reportModule.errorMsg));
        }

        String url = PatchManager.getHost(context) + "/api/dynamicmodule/report" + param.toString();
        Logger.log("request:" + url);
        try {
            String response = HttpUtil.get(url);
            Logger.log("get response:" + response);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Null input gives an empty string, and the catch leaves that empty default as the result.
     */
    private static String urlEncode(String s) {
        String ss = "";
        try {
            ss = s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return ss;
    }

    /**
     * Preferences file holding the per-module reported flags, opened with MODE_MULTI_PROCESS.
     */
    public static final String PATCH_SP = "patch_sp";
}
