/*
 * Stand-in for the Omega analytics SDK (tracking service). Nothing leaves the machine: every
 * tracked event is written to android.util.Log and kept in a bounded in-memory record
 * (recordedEvents()); the settings calls are kept as plain values.
 */
package com.didichuxing.omega.sdk.init;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.didichuxing.omega.sdk.common.backend.ActivityLifecycleRegister;
import com.didichuxing.omega.sdk.common.record.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class OmegaSDK {
    private static final String TAG = "OmegaSDK";
    private static final int MAX_RECORDED = 500;

    private static final LinkedList<Event> RECORDED = new LinkedList<Event>();
    private static final Map<String, String> GLOBAL_KV = new HashMap<String, String>();
    private static final Set<String> BLACK_PAGES = new HashSet<String>();
    private static final Map<String, Object> SETTINGS = new HashMap<String, Object>();
    private static Context appContext;
    private static String omegaId;

    private OmegaSDK() {
    }

    public static synchronized void init(Context context) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            Event.setContext(appContext);
            if (appContext instanceof Application) {
                ActivityLifecycleRegister.register((Application) appContext);
            }
        }
    }

    public static void init(Application application) {
        init((Context) application);
    }

    /** A random id made once per process, standing in for the service's install id. */
    public static synchronized String getOmegaId() {
        if (omegaId == null) {
            omegaId = UUID.randomUUID().toString().replace("-", "");
        }
        return omegaId;
    }

    public static void trackEvent(String eventId) {
        trackEvent(eventId, null, null);
    }

    public static void trackEvent(String eventId, String label) {
        trackEvent(eventId, label, null);
    }

    public static void trackEvent(String eventId, Map<String, Object> attrs) {
        trackEvent(eventId, null, attrs);
    }

    public static void trackEvent(String eventId, String label, Map<String, Object> attrs) {
        Event event = new Event(eventId);
        if (label != null) {
            event.putAttr("label", label);
        }
        if (attrs != null) {
            event.putAllAttrs(attrs);
        }
        trackEvent(event);
    }

    public static void trackEvent(Event event) {
        if (event == null) {
            return;
        }
        synchronized (OmegaSDK.class) {
            Map<String, Object> attrs = event.getAllAttrs();
            for (Map.Entry<String, String> kv : GLOBAL_KV.entrySet()) {
                if (!attrs.containsKey(kv.getKey())) {
                    event.putAttr(kv.getKey(), kv.getValue());
                }
            }
            RECORDED.addLast(event);
            if (RECORDED.size() > MAX_RECORDED) {
                RECORDED.removeFirst();
            }
        }
        Log.d(TAG, "event " + event);
    }

    /** The events tracked so far in this process, oldest first (at most 500). */
    public static synchronized List<Event> recordedEvents() {
        return Collections.unmodifiableList(new ArrayList<Event>(RECORDED));
    }

    public static void trackSocketTransactionEvent(Map attrs) {
        trackEvent("omg_socket_transaction", toObjectMap(attrs));
    }

    public static void trackSocketConnectionEvent(Map attrs) {
        trackEvent("omg_socket_connection", toObjectMap(attrs));
    }

    public static void gpsRegister(HashMap<String, Object> attrs) {
        trackEvent("omg_gps_register", attrs);
    }

    public static void gpsUnregister(HashMap<String, Object> attrs) {
        trackEvent("omg_gps_unregister", attrs);
    }

    /** Attributes added to every event tracked after this call. */
    public static synchronized void putGlobalKV(String key, String value) {
        GLOBAL_KV.put(key, value);
    }

    public static synchronized void addBlackPage(String page) {
        BLACK_PAGES.add(page);
    }

    public static void setDebugModel(boolean debug) {
        setting("debugModel", debug);
    }

    public static void setHotpatchVersion(String version) {
        setting("hotpatchVersion", version);
    }

    public static void setPluginInfo(String pluginInfo) {
        setting("pluginInfo", pluginInfo);
    }

    public static void setAutoEventInputEnable(boolean enable) {
        setting("autoEventInput", enable);
    }

    public static void setUploadHost(String host) {
        setting("uploadHost", host);
    }

    public static void switchUseHttps(boolean on) {
        setting("useHttps", on);
    }

    public static void switchFullUIAutoTracker(boolean on) {
        setting("fullUIAutoTracker", on);
    }

    public static void switchFullUIAutoEnv(boolean on) {
        setting("fullUIAutoEnv", on);
    }

    public static void switchH5Hijack(boolean on) {
        setting("h5Hijack", on);
    }

    public static void switchScreenshot(boolean on) {
        setting("screenshot", on);
    }

    public static void switchPrintTraceLog(boolean on) {
        setting("printTraceLog", on);
    }

    public static void switchEventPersistent(boolean on) {
        setting("eventPersistent", on);
    }

    public static void exSwitchBatteryMonitor(boolean on) {
        setting("batteryMonitor", on);
    }

    public static void exSetLowBatteryThreshold(int threshold) {
        setting("lowBatteryThreshold", threshold);
    }

    public static void setTimeOffset(long offset) {
        setting("timeOffset", offset);
    }

    public static void setMaxNativeCrashUploadPerDay(int limit) {
        setting("maxNativeCrashUploadPerDay", limit);
    }

    public static void launchNativeCrashModuleV2() {
        setting("nativeCrashModule", true);
    }

    public static void setMaxAnrUploadPerDay(int limit) {
        setting("maxAnrUploadPerDay", limit);
    }

    public static void setAnrFilterReg(String filter) {
        setting("anrFilterReg", filter);
    }

    public static void launchAnrModule(Application application) {
        setting("anrModule", true);
    }

    public static void setNetDiagMemoryCacheEnable(boolean enable) {
        setting("netDiagMemoryCache", enable);
    }

    public static void switchApmNet(boolean on) {
        setting("apmNet", on);
    }

    public static void switchApmUploadNetPerf(boolean on) {
        setting("apmUploadNetPerf", on);
    }

    public static void switchApmUploadNetErrDiag(boolean on) {
        setting("apmUploadNetErrDiag", on);
    }

    public static void launchApmModule(Application application) {
        setting("apmModule", true);
    }

    public static void setMaxLagUploadPerDay(int limit) {
        setting("maxLagUploadPerDay", limit);
    }

    public static void setLagTime(long time) {
        setting("lagTime", time);
    }

    public static void setFPSDetectInterval(long interval) {
        setting("fpsDetectInterval", interval);
    }

    public static void setFPSDetectIntervalForAnrTrace(long interval) {
        setting("fpsDetectIntervalForAnrTrace", interval);
    }

    public static void setLatestFPSCacheNum(int num) {
        setting("latestFPSCacheNum", num);
    }

    private static synchronized void setting(String name, Object value) {
        SETTINGS.put(name, value);
        Log.d(TAG, "setting " + name + "=" + value);
    }

    private static Map<String, Object> toObjectMap(Map attrs) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (attrs != null) {
            for (Object key : attrs.keySet()) {
                map.put(String.valueOf(key), attrs.get(key));
            }
        }
        return map;
    }
}
