/*
 * Starts the monitoring SDK when the plugin framework activates this plugin. start first reads a
 * local JSON config for a global "enabled" switch, then passes hotpatch and plugin version details
 * to the SDK, and, if enabled, sets up the SDK from remote toggles and their experiment
 * parameters. The static flags in the class are shared across instances and guard the ANR, native
 * crash, APM, socket, lag, FPS, CDN and performance modules so that each launches at most once per
 * process. The other settings, and the leak module, are applied again on every call to start.
 */
package com.didichuxing.omega.swarm;

import android.app.Application;

import com.didi.hotpatch.Hack;
import com.didichuxing.alpha.fps.OmegaFPS;
import com.didichuxing.alpha.lag.OmegaLag;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.swarm.ToggleService;
import com.didichuxing.ditest.agent.android.DiDiApm;
import com.didichuxing.ditest.agent.android.socketanalysis.SocketEventAnalysis;
import com.didichuxing.ditest.agent.android.socketanalysis.config.SocketConfig;
import com.didichuxing.omega.sdk.cdnmonitor.CdnDetectAnalysis;
import com.didichuxing.omega.sdk.cdnmonitor.config.CdnDetectConfig;
import com.didichuxing.omega.sdk.common.utils.JsonUtil;
import com.didichuxing.omega.sdk.common.utils.OLog;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.didichuxing.omega.sdk.leak.LeakCollector;
import com.didichuxing.omega.sdk.leak.LeakFacade;
import com.didichuxing.omega.sdk.perfromacedetect.OmegaPerformaceDetect;
import com.didichuxing.omega.sdk.perfromacedetect.PerfomaceDetectConfig;
import com.didichuxing.swarm.launcher.toolkit.HotPatchService;
import com.didichuxing.swarm.runtime.SwarmPlugin;
import com.didichuxing.swarm.toolkit.ConfigurationService;
import com.didichuxing.swarm.toolkit.PluginInfoService;
import com.didichuxing.swarm.toolkit.TimeService;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.osgi.framework.BundleContext;

/**
 * Plugin entry point whose start method does all the work; stop does nothing, so anything started
 * here keeps running until the process ends.
 */
public class OmegaActivator extends SwarmPlugin {

    /**
     * Once-per-process guards for module launches. Each is set to true just before or just after
     * its module is launched and is never reset, so later calls to start skip that launch. APM is
     * the exception: its flag is set only after the module is launched.
     */
    static private boolean isApmStarted = false;
    static private boolean isAnrStarted = false;
    static private boolean isNativeCrashStarted = false;
    static private boolean isLagStarted = false;
    static private boolean isFPSStarted = false;
    static private boolean isPerformanceDetectStarted = false;
    static private boolean isSocketStarted = false;
    static private boolean isCdnDetectStarted = false;

    public OmegaActivator() {
        // never runs; keeps a reference to the hotpatch Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Runs in four stages: local config, hotpatch version, plugin versions, then SDK setup.
     * Failures in the first three are caught and logged so the later stages still run. The last
     * stage runs only while enable is true.
     */
    @Override
    public void start(BundleContext context) throws Exception {
        //parse local config
        ConfigurationService cfgService = context.getService(context
                .getServiceReference(ConfigurationService.class));
        // Defaults to true, so the SDK still starts if the config is missing, empty or fails to
        // parse.
        Boolean enable = true;
        try {
            // Any failure in this block lands in the catch below and leaves enable at its default.
            // With org.json, get throws when the "enabled" key is absent, and the cast throws when
            // the value is not a Boolean.
            InputStream ins = cfgService
                    .getConfiguration("com.didichuxing.omega.swarm");
            // The "\A" delimiter matches only the start of input, so the whole stream is read as
            // one token. An empty stream gives "", and nextValue then throws, which keeps enable
            // true.
            java.util.Scanner s = new java.util.Scanner(ins, "UTF-8")
                    .useDelimiter("\\A");
            String strCfg = s.hasNext() ? s.next() : "";
            JSONObject json = (JSONObject) new JSONTokener(strCfg).nextValue();
            //enable全插件开关
            Object enableObj = json.get("enabled");
            // enableObj can only be null here if get returns null. A false value turns off all SDK
            // setup below.
            enable = enableObj == null ? enable : (Boolean) enableObj;
            //fullui开关
            Object toggleFullUiObj = json.get("toggle_full_ui");
            if (toggleFullUiObj != null) {
                String toggleFullUi = (String) toggleFullUiObj;
            }
        } catch (Throwable e) {
            OLog.e("parse omega-swarm config fail!", e);
        }

        //read hotpatch
        try {
            // A missing hotpatch service is only logged at warn level, and the SDK keeps its
            // previous hotpatch version.
            HotPatchService hp = context.getService(context
                    .getServiceReference(HotPatchService.class));
            OLog.i("hotpatch version:" + hp.getVersion());
            OmegaSDK.setHotpatchVersion(hp.getVersion());
        } catch (Throwable e) {
            OLog.w("Get HotpatchService fail:" + e.toString());
        }

        //read plugininfo
        try {
            PluginInfoService pis = context.getService(context
                    .getServiceReference(PluginInfoService.class));

            // Maps each plugin's package name to its version. If a package name repeats, the later
            // entry overwrites the earlier one.
            Map<String, Object> pluginInfoMap = new HashMap<String, Object>();
            // When the service reports no plugin list, nothing is logged and setPluginInfo is not
            // called.
            if (pis.getPluginInfo() != null) {
                for (PluginInfoService.PluginInfo pluginInfo : pis
                        .getPluginInfo()) {
                    pluginInfoMap.put(pluginInfo.packageName, pluginInfo.version);
                }

                // Sent to the SDK as one JSON string, for example {"a.b":"1.0"} for a single
                // plugin.
                String pluginInfo = JsonUtil.map2Json(pluginInfoMap);
                OLog.i("plugin info:" + pluginInfo);

                OmegaSDK.setPluginInfo(pluginInfo);
            }
        } catch (Throwable e) {
            OLog.w("Get PluginInfoService fail:" + e.toString());
        }


        // Compares a Boolean with ==, which unboxes it; from here on every step depends on the
        // Application taken from the framework.
        if (enable == true) {
            //sdk init
            Application app = context.getService(context
                    .getServiceReference(Application.class));
            // Without an Application the method returns before init, so no toggles are read and no
            // modules are started on this call.
            if (app == null) {
                OLog.e("null app object from swarm!");
                return;
            }
            // init comes before all the switch and launch calls below, which configure the SDK
            // that it sets up.
            OmegaSDK.init(app);

            //omega config
            //apollo开关

            ToggleService ts = context
                    .getService(context
                            .getServiceReference(ToggleService.class));
            // Several toggles are "close" switches, so their result is negated: the UI auto
            // tracker is on unless omega_close_uiauto_v5 is allowed.
            OmegaSDK.switchFullUIAutoTracker(!ts.allow("omega_close_uiauto_v5"));

            // This switch is read from the static Apollo toggle rather than from the ToggleService
            // instance.
            OmegaSDK.switchFullUIAutoEnv(!Apollo.getToggle("omega_fullui_close").allow());
            OLog.i("omega_fullui_close :" + ts.allow("omega_fullui_close"));

            boolean eventInputOn = Apollo.getToggle("omega_event_input").allow();
            OmegaSDK.setAutoEventInputEnable(eventInputOn);
            OLog.i("omega omega_auto_event_input:" + eventInputOn);

            // These three features map directly to their toggles, with no negation.
            OmegaSDK.switchH5Hijack(ts.allow("omega_http_hijack_check"));
            OmegaSDK.switchScreenshot(ts.allow("omega_picture"));
            OmegaSDK.switchPrintTraceLog(ts.allow("omega_print_trace_log"));

            // Event persistence stays on unless the close toggle is allowed.
            OmegaSDK.switchEventPersistent(!(ts.allow("omega_close_event_persistent")));

            // The upload host is replaced only while this toggle is on; otherwise the SDK keeps
            // its own host.
            if (ts.allow("omega_use_omgu")) {
                OmegaSDK.setUploadHost("omgu.example");
            }

            // This call only ever turns HTTPS on; when the toggle is off, no call is made and the
            // SDK setting is left unchanged.
            if (ts.allow("omega_use_https_android")) {
                OmegaSDK.switchUseHttps(true);
            }

            OmegaSDK.exSwitchBatteryMonitor(ts.allow("omega_battery"));

            try {
                // Uses the experiment's "lowbattery" parameter, or 5 when it is absent. Any
                // failure in the call chain is caught, so the threshold is simply not set.
                OmegaSDK.exSetLowBatteryThreshold(ts.getToggle("omega_mode").getExperiment().getParam("lowbattery", 5));
            } catch (Throwable e) {
                OLog.w("Set omega_mode fail", e);
            }


            try {
                // A missing time service is logged and skipped, so no time offset is set.
                TimeService timeService = context.getService(context.getServiceReference(TimeService.class));
                OmegaSDK.setTimeOffset(timeService.getTimeDifference());
            } catch (Throwable e) {
                OLog.w("Not has TimeService");
            }
            // These page names are added to the SDK's black-page list on every start.
            OmegaSDK.addBlackPage("c.d.s.a.MainActivity");
            OmegaSDK.addBlackPage("c.d.c.f.BtsFwHomeFragment");

            // Checking the flag first means the toggle is not read once the module is running. The
            // flag is set before the launch, so a launch that throws is not retried on a later
            // start.
            if (!isNativeCrashStarted && Apollo.getToggle("omg_native_crash").allow()) {
                isNativeCrashStarted = true;
                // Daily upload cap for native crashes; 10 when the experiment has no "limit".
                int limit = Apollo.getToggle("omg_native_crash").getExperiment().getParam("limit", 10);
                OmegaSDK.setMaxNativeCrashUploadPerDay(limit);
                OLog.i("omega native crash enalbe! limit:" + limit);

                OmegaSDK.launchNativeCrashModuleV2();
            }


            if (!isAnrStarted && Apollo.getToggle("omg_anr").allow()) {
                isAnrStarted = true;
                // Same pattern as native crash: the flag is set first, and the daily cap defaults
                // to 10.
                int limit = Apollo.getToggle("omg_anr").getExperiment().getParam("limit", 10);
                OmegaSDK.setMaxAnrUploadPerDay(limit);
                OLog.i("omega anr enalbe! limit:" + limit);

                String anrFilter = Apollo.getToggle("omg_anr").getExperiment().getParam("filter", null);
                // An empty filter string is treated as no filter, so both "" and an absent
                // parameter reach setAnrFilterReg as null.
                if ("".equals(anrFilter)) {
                    anrFilter = null;
                }
                OLog.i("omega anr filter:" + anrFilter);

                OmegaSDK.setAnrFilterReg(anrFilter);

                OmegaSDK.launchAnrModule(app);

            }


            // This setting is applied on every start, whether or not any module is launched.
            OmegaSDK.setNetDiagMemoryCacheEnable(Apollo.getToggle("omg_net_diag_memory_cache").allow());

            //Apm init
            if (!isApmStarted) {
                // Four toggles feed APM. Network capture is on if any one of them is on; each then
                // controls its own part.
                boolean isApmNetOpen = Apollo.getToggle("omg_http_api_stat").allow();
                boolean isApmNetErrOpen = Apollo.getToggle("Omega_Http_Api_Err_Diag").allow();
                boolean isApmUserReqsCollect = Apollo.getToggle("Omega_Http_Api_User_Reqs").allow();
                boolean isApmAllNetOpen = Apollo.getToggle("Omega_Http_Api_NP").allow();

                // If none of the four is on, isApmStarted stays false, so a later start checks the
                // toggles again.
                if (isApmNetOpen || isApmNetErrOpen || isApmUserReqsCollect || isApmAllNetOpen) {
                    OmegaSDK.switchApmNet(isApmNetOpen || isApmNetErrOpen || isApmUserReqsCollect || isApmAllNetOpen);
                    OmegaSDK.switchApmUploadNetPerf(isApmNetOpen);
                    OmegaSDK.switchApmUploadNetErrDiag(isApmNetErrOpen);
                    DiDiApm.setNetEventLogEnabled(isApmUserReqsCollect);
                    // Upload of all network events is enabled only when the NP toggle is on and
                    // the API-stat toggle is off, so the two never run together.
                    DiDiApm.setAllNetUploadEnable(isApmAllNetOpen && !isApmNetOpen);

                    // These initial values are used only if reading the matching parameter throws.
                    // Otherwise the default passed to getParam applies, for example a timeout of
                    // 6000 rather than 5000 when the parameter is absent.
                    int maxDiagTimesPerDay = 0;
                    long overRequestTime = 5000;
                    long maxEventNumber = 10 * 1000;
                    long netEventUploadInterval = 3600 * 1000;//1 hour
                    long uploadAllNetLimit = 10000L;
                    // The float literal widens to double 0.0, which is the value used if the
                    // eCollectRate lookup throws.
                    double exceptionCollectRate = 0.f;

                    try {
                        // Each parameter has its own try, so one failed lookup keeps only that
                        // value at its initial setting and does not stop the others.
                        maxDiagTimesPerDay = Apollo.getToggle("Omega_Http_Api_Err_Diag").getExperiment().getParam("maxDiagPerDay", 10);
                    } catch (Exception e) {
                        OLog.e("Apollo param maxDiagTimesPerDay err:" + e.toString());
                    }

                    try {
                        overRequestTime = Apollo.getToggle("Omega_Http_Api_Err_Diag").getExperiment().getParam("timeout", 6000);
                    } catch (Exception e) {
                        OLog.e("Apollo param overRequestTime err:" + e.toString());
                    }

                    try {
                        exceptionCollectRate = Apollo.getToggle("Omega_Http_Api_Err_Diag").getExperiment().getParam("eCollectRate", 0.0);
                    } catch (Exception e) {
                        OLog.e("Apollo param exceptionCollectRate err:" + e.toString());
                    }

                    try {
                        maxEventNumber = Apollo.getToggle("Omega_Http_Api_User_Reqs").getExperiment().getParam("uploadLimitCount", 10000);
                    } catch (Exception e) {
                        OLog.e("Apollo param maxEventNumber err:" + e.toString());
                    }

                    try {
                        // timerTime is given in seconds and converted to milliseconds; the default
                        // of 300 becomes 300000 ms, five minutes.
                        netEventUploadInterval = Apollo.getToggle("Omega_Http_Api_User_Reqs").getExperiment().getParam("timerTime", 300) * 1000;
                    } catch (Exception e) {
                        OLog.e("Apollo param netEventUploadInterval err:" + e.toString());
                    }

                    try {
                        uploadAllNetLimit = Apollo.getToggle("Omega_Http_Api_NP").getExperiment().getParam("uploadLimitCount", 100000);
                    } catch (Exception e) {
                        OLog.e("Apollo param uploadAllNetLimit err:" + e.toString());
                    }
                    try {
                        // urlpaths is a JSON array of strings, for example ["/a","/b"], and each
                        // string is added to the upload whitelist. The inner try catches parse
                        // errors and the outer try catches failures in the parameter lookup.
                        String urlapths = Apollo.getToggle("Omega_Http_Api_NP").getExperiment().getParam("urlpaths", "[]");
                        OLog.d("omgnp urlapths:" + urlapths);
                        try {
                            JSONArray jArray = new JSONArray(urlapths);
                            for (int i = 0; i < jArray.length(); i++) {
                                String urlpath = jArray.getString(i);
                                // Paths read before a parse error stays added, because the loop
                                // has already pushed them.
                                if (urlpath != null)
                                    DiDiApm.addUploadUrlWhiteList(urlpath);
                            }
                        } catch (Exception e) {
                            OLog.e("Omega_Http_Api_NP read fail:" + e.toString());
                        }
                    } catch (Exception e) {
                        OLog.e("Apollo param Omega_Http_Api_NP-urlpaths err:" + e.toString());
                    }


                    OLog.i("maxDiagTimesPerDay:" + maxDiagTimesPerDay + " overReqTime:" + overRequestTime + " maxEventNumber:" + maxEventNumber
                            + " netEventUploadInterval:" + netEventUploadInterval
                            + " allNetLimit:" + uploadAllNetLimit
                            + " exceptionCollectRate:" + exceptionCollectRate);

                    // All limits are pushed to the APM module before it is launched further down.
                    DiDiApm.setMaxDiagPerDay(maxDiagTimesPerDay);
                    DiDiApm.setOverRequestTime(overRequestTime);
                    DiDiApm.setMaxNetEventUploadNum(maxEventNumber);
                    DiDiApm.setNetEventLogUploadInterval(netEventUploadInterval);
                    DiDiApm.setAllNetUploadLimit(uploadAllNetLimit);
                    DiDiApm.setExceptionCollectRate(exceptionCollectRate);


                    // Records the toggle states as 1 or 0, together with the values actually used,
                    // in one tracked event.
                    Map<String, Object> apolloToggleMap = new HashMap<String, Object>();
                    apolloToggleMap.put("isApmNetOpen", isApmNetOpen ? 1 : 0);
                    apolloToggleMap.put("isApmNetErrOpen", isApmNetErrOpen ? 1 : 0);
                    apolloToggleMap.put("isApmUserReqsCollect", isApmUserReqsCollect ? 1 : 0);
                    apolloToggleMap.put("isApmAllNetOpen", isApmAllNetOpen ? 1 : 0);
                    apolloToggleMap.put("maxDiagTimesPerDay", maxDiagTimesPerDay);
                    apolloToggleMap.put("overRequestTime", overRequestTime);
                    apolloToggleMap.put("maxEventNumber", maxEventNumber);
                    apolloToggleMap.put("netEventUploadInterval", netEventUploadInterval);
                    apolloToggleMap.put("uploadAllNetLimit", uploadAllNetLimit);
                    apolloToggleMap.put("exceptionCollectRate", exceptionCollectRate);

                    OmegaSDK.trackEvent("omg_apm_apollo_toggle", apolloToggleMap);

                    // Launched only once, since isApmStarted is set right after this call and is
                    // checked before the block.
                    OmegaSDK.launchApmModule(app);

                    isApmStarted = true;
                }

            }
            // True if APM was launched now or on an earlier start, so the sampling whitelist can
            // be added on every start after a launch.
            if (isApmStarted) {

                //add upload api white list
                if (Apollo.getToggle("Omega_Http_Api_NP_Sampling").allow()) {
                    // Uses the same JSON-array format as the NP urlpaths. An empty array adds
                    // nothing.
                    String urlapths = Apollo.getToggle("Omega_Http_Api_NP_Sampling").getExperiment().getParam("urlpaths", "[]");
                    OLog.d("urlapths:" + urlapths);
                    try {
                        JSONArray jArray = new JSONArray(urlapths);
                        for (int i = 0; i < jArray.length(); i++) {
                            String urlpath = jArray.getString(i);
                            if (urlpath != null)
                                DiDiApm.addUploadUrlWhiteList(urlpath);
                        }
                    } catch (Exception e) {
                        OLog.e("Omega_Http_Api_NP_Sampling read fail:" + e.toString());
                    }
                }
            }

            // The switch is rewritten on every start, but the upload settings below are applied
            // only the first time it is on.
            SocketConfig.SWITCH_SOCKET_TRANSACTION_STAT = Apollo.getToggle("omega_socket_traffic").allow();
            OLog.i("SWITCH_SOCKET_TRANSACTION_STAT：" + SocketConfig.SWITCH_SOCKET_TRANSACTION_STAT);
            //omega_socket_traffic开关开启
            if (!isSocketStarted && SocketConfig.SWITCH_SOCKET_TRANSACTION_STAT) {
                isSocketStarted = true;
                IExperiment socketTrafficExperiment = Apollo.getToggle("omega_socket_traffic").getExperiment();
                // Each setting falls back to the SocketConfig default when its parameter is
                // absent.
                int limitUploadPerDay = socketTrafficExperiment.getParam("uploadLimitPerDay", SocketConfig.DEFAULT_MAX_UPLOAD_LIMIT_PER_DAY);
                long uploadInterval = socketTrafficExperiment.getParam("uploadInterval", SocketConfig.DEFAULT_UPLOAD_INTERVAL);
                long acquireFileBeforeTime = socketTrafficExperiment.getParam("fileExpirationTime", SocketConfig.DEFAULT_FILE_EXPIRATION_TIME);
                // Disk caching is on only when the parameter equals "on", which is also the
                // default.
                boolean openDiskCache = socketTrafficExperiment.getParam("openDiskCache", "on").equals("on");
                long writeDiskInterval = socketTrafficExperiment.getParam("writeDiskInterval", SocketConfig.DEFAULT_WRITE_DISK_INTERVAL);

                // These static fields are written before the analysis starts, so they hold these
                // values when it starts.
                SocketConfig.MAX_UPLOAD_LIMIT_PER_DAY = limitUploadPerDay;
                SocketConfig.UPLOAD_INTERVAL = uploadInterval;
                SocketConfig.FILE_EXPIRATION_TIME = acquireFileBeforeTime;
                SocketConfig.SOCKET_DISK_CACHE = openDiskCache;
                SocketConfig.WRITE_DISK_INTERVAL = writeDiskInterval;

                OLog.i("SOCKET_MAX_UPLOAD_EVENT_PER_DAY：" + limitUploadPerDay);
                OLog.i("SOCKET_UPLOAD_INTERVAL：" + uploadInterval);
                OLog.i("SOCKET_FILE_EXPIRATION_TIME：" + acquireFileBeforeTime);
                OLog.i("SOCKET_DISK_CACHE：" + openDiskCache);
                OLog.i("WRITE_DISK_INTERVAL：" + writeDiskInterval);
                // 开始监听socket流量
                SocketEventAnalysis.getInstance().start(app);

            }


            // Only the switch is set here; no module is launched for socket connection stats.
            SocketConfig.SWITCH_SOCKET_CONNECTION_STAT = Apollo.getToggle("omega_socket_connection").allow();
            OLog.i("SWITCH_SOCKET_CONNECTION_STAT：" + SocketConfig.SWITCH_SOCKET_CONNECTION_STAT);

            // Open Lag Monitor
            if (!isLagStarted && Apollo.getToggle("omg_lag").allow()) {
                isLagStarted = true;
                int limit = Apollo.getToggle("omg_lag").getExperiment().getParam("limit", 10);
                OmegaSDK.setMaxLagUploadPerDay(limit);

                long time = Apollo.getToggle("omg_lag").getExperiment().getParam("time", 3000L);
                OmegaSDK.setLagTime(time);
                OLog.i("omega lag enalbe! limit:" + limit + " time:" + time);

                OmegaLag.getInstance().start(app);
            }

            // Open FPS Monitor
            if (!isFPSStarted && Apollo.getToggle("omg_fps").allow()) {
                isFPSStarted = true;

                // The sampling interval defaults to 60000 and the interval used for ANR traces
                // defaults to 1000. Both are passed to start along with the app.
                long interval = Apollo.getToggle("omg_fps").getExperiment().getParam("interval", 60000L);
                OmegaSDK.setFPSDetectInterval(interval);
                OLog.i("omega fps enalbe! interval:" + interval);

                long intervalForAnr = Apollo.getToggle("omg_fps").getExperiment().getParam("interval_anr", 1000L);
                OmegaSDK.setFPSDetectIntervalForAnrTrace(intervalForAnr);
                OLog.i("omega fps detect interval for anr:" + intervalForAnr);

                // Sets how many recent FPS readings are kept; 60 by default.
                int fpsCacehNum = Apollo.getToggle("omg_fps").getExperiment().getParam("fps_num", 60);
                OLog.i("omega fps latest cache num:" + fpsCacehNum);
                OmegaSDK.setLatestFPSCacheNum(fpsCacehNum);

                OmegaFPS.getInstance().start(app, interval, intervalForAnr);
            }


            // cdn 开关及数据收集
            boolean isCdnMonitorOn = Apollo.getToggle("omega_cdn_monitor").allow();
            // The CDN switch is refreshed on every start, even after detection has already
            // started.
            CdnDetectConfig.SWITCH_CDN_MONITOR = isCdnMonitorOn;
            OLog.i("omega omega_cdn_monitor:" + isCdnMonitorOn);

            if (!isCdnDetectStarted && isCdnMonitorOn) {
                isCdnDetectStarted = true;
                IExperiment experiment = Apollo.getToggle("omega_cdn_monitor").getExperiment();
                long cdnDetectInterval = experiment.getParam("cdnDetectInterval", CdnDetectConfig.DEFAULT_CND_DETECT_INTERVAL);
                OLog.i("omega cdnDetectInterval:" + cdnDetectInterval);

                // Each CDN parameter falls back to its CdnDetectConfig default when absent.
                int maxCdnDetectCount = experiment.getParam("maxCdnDetectCount", CdnDetectConfig.DEFAULT_MAX_CDN_DETECT_COUNT_PER_DAY);
                OLog.i("omega maxCdnDetectCount:" + maxCdnDetectCount);

                int sampleCountCdnDetect = experiment.getParam("sampleCountCdnDetect", CdnDetectConfig.DEFAULT_SAMPLE_COUNT_CDN_DETECT);
                OLog.i("omega sampleCountCdnDetect:" + sampleCountCdnDetect);

                // Integer flag: the default 1, or any 1, means true; any other value means false.
                boolean isDetectCdnOnlyFirstStartPerDay = experiment.getParam("detectCdnOnlyFirstStartPerDay", 1) == 1;
                OLog.i("omega detectCdnOnlyFirstStartPerDay:" + isDetectCdnOnlyFirstStartPerDay);

                // Written into the static config before detection starts.
                CdnDetectConfig.cdnDetectInterval = cdnDetectInterval;
                CdnDetectConfig.maxCdnDetectCount = maxCdnDetectCount;
                CdnDetectConfig.sampleCountCdnDetect = sampleCountCdnDetect;
                CdnDetectConfig.detectCdnOnlyFirstStartPerDay = isDetectCdnOnlyFirstStartPerDay;

                // 开始收集cdnmonitor数据
                CdnDetectAnalysis.getInstance().start(app);

            }


            if (!isPerformanceDetectStarted && Apollo.getToggle("app_monitor_config").allow()) {
                isPerformanceDetectStarted = true;
                IExperiment experiment = Apollo.getToggle("app_monitor_config").getExperiment();
                long trackInterval = experiment.getParam("interval", PerfomaceDetectConfig.DEFAULT_DETECT_INTERVAL);
                OLog.i("omega PerformanceDetect interval:" + trackInterval);

                // CPU and memory monitoring each need the parameter to equal 1; both default to 0,
                // which is off.
                boolean cpuMonitorEnable = experiment.getParam("cpu_monitor_enable", 0) == 1;
                OLog.i("omega cpuMonitorEnable:" + cpuMonitorEnable);

                boolean memMonitorEnable = experiment.getParam("memory_monitor_enable", 0) == 1;
                OLog.i("omega memMonitorEnable:" + memMonitorEnable);

                int maxCpuUsage = experiment.getParam("max_cpu_usage", PerfomaceDetectConfig.DEFAULT_MAX_CPU_USAGE);
                OLog.i("omega PerformanceDetect maxCpuUsage :" + maxCpuUsage);

                int maxMemUsage = experiment.getParam("max_mem_usage", PerfomaceDetectConfig.DEFAULT_MAX_MEM_USAGE);
                OLog.i("omega PerformanceDetect maxMemUsage :" + maxMemUsage);

                int cpuOverloadCount = experiment.getParam("cpu_overload_count", PerfomaceDetectConfig.DEFAULT_CPU_OVERLOAD_COUNT);
                OLog.i("omega cpuOverloadCount :" + cpuOverloadCount);

                int limit = experiment.getParam("limit", PerfomaceDetectConfig.DEFAULT_CPU_OVERLOAD_COUNT);
                OLog.i("omega pd upload limit :" + limit);

                // Bundles the values read above into one config object, which is passed to start.
                PerfomaceDetectConfig pdConfig = new PerfomaceDetectConfig();
                pdConfig.trackInterval = trackInterval;
                pdConfig.cpuMonitorEnable = cpuMonitorEnable;
                pdConfig.memMonitorEnable = memMonitorEnable;
                pdConfig.maxCpuUsage = maxCpuUsage;
                pdConfig.maxMemUsage = maxMemUsage;
                pdConfig.cpuOverloadCount = cpuOverloadCount;

                OmegaPerformaceDetect.getInstance().start(app,pdConfig);

            }

            // No guard flag here: while the toggle is on, these values are rewritten and
            // LeakFacade.init runs on every start.
            if (Apollo.getToggle("omega_leakcanary_object_leak_toogle").allow()) {
                IExperiment experiment = Apollo.getToggle("omega_leakcanary_object_leak_toogle").getExperiment();
                // Defaults come from the current LeakCollector fields, so an absent parameter
                // keeps the value set on an earlier start.
                int maxWatchTime = experiment.getParam("max_watch_time", LeakCollector.MAX_WATCH_TIME);
                OLog.i("omega leak maxWatchTime:" + maxWatchTime);

                int waitGCSleepTime = experiment.getParam("wait_gc_sleep_time", LeakCollector.WAIT_GC_SLEEP_TIME);
                OLog.i("omega leak waitGCSleepTime:" + waitGCSleepTime);

                int maxGCTimes = experiment.getParam("max_gc_times", LeakCollector.MAX_GC_TIMES);
                OLog.i("omega leak maxGCTimes:" + maxGCTimes);

                int maxUpperCountByDay = experiment.getParam("max_upper_count_by_day", LeakCollector.MAX_UPPER_COUNT_BY_DAY);
                OLog.i("omega leak maxUpperCountByDay :" + maxUpperCountByDay);

                // Assigned before init so the leak module starts with these limits.
                LeakCollector.MAX_WATCH_TIME = maxWatchTime;
                LeakCollector.WAIT_GC_SLEEP_TIME = waitGCSleepTime;
                LeakCollector.MAX_GC_TIMES = maxGCTimes;
                LeakCollector.MAX_UPPER_COUNT_BY_DAY = maxUpperCountByDay;
                LeakFacade.init(true);
            }
        }

    }

    /**
     * Empty: no module is stopped and no guard flag is reset.
     */
    @Override
    public void stop(BundleContext context) throws Exception {

    }


}
