package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.didichuxing.bigdata.dp.locsdk.trace.ITraceUpload;
import com.didichuxing.bigdata.dp.locsdk.trace.TraceUploadImpl;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's location service. Modules register a listener with an update option; while any is
 * registered the location loop (LocConfessor) runs on the main thread, taking fixes from
 * Android's LocationManager (GPS, with the network provider and the location server as
 * backups), and each listener gets a fix at its option's interval, plus the errors and provider
 * status changes. The last fix is kept for getLastKnownLocation.
 */
public class DIDILocationManager {

    /**
     * Whether fixes from mock providers are taken.
     */
    static volatile boolean allowMockGps = false;

    /**
     * The app id sent with location requests: the host app's package.
     */
    static String appid = "";

    private static Context appContext;
    private static DIDILocationManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LocConfessor confessor;
    private final Set<CarIconConfig> clients = new LinkedHashSet<CarIconConfig>();
    private volatile DIDILocation lastKnownLocation;
    private volatile boolean running = false;

    private ITraceUpload traceUploader;
    private HandlerThread traceThread;

    private final LocConfessor.LocationUpdateInternalListener internalListener =
            new LocConfessor.LocationUpdateInternalListener() {
                @Override
                public void onLocationUpdate(DIDILocation loc, long loopCounter) {
                    if (loc == null) {
                        return;
                    }
                    lastKnownLocation = loc;
                    long now = Utils.getTimeBoot();
                    long loop = confessor.getInterval2();
                    for (CarIconConfig client : snapshot()) {
                        long interval = client.getOption().getInterval().getValue();
                        // a first fix goes to everyone; after that each module at its interval,
                        // allowing half a loop of lateness
                        if (loopCounter == 0L || client.lastDeliverTime == 0L
                                || now - client.lastDeliverTime >= interval - loop / 2) {
                            client.lastDeliverTime = now;
                            if (client.isOnce()) {
                                removeLocationUpdates(client.getListener());
                            }
                            client.getListener().onLocationChanged(loc);
                        }
                    }
                }

                @Override
                public void onLocationErr(ErrInfo ei, int type) {
                    for (CarIconConfig client : snapshot()) {
                        client.getListener().onLocationError(ei.getErrNo(), ei);
                    }
                }

                @Override
                public void onStatusUpdate(String provider, int status) {
                    for (CarIconConfig client : snapshot()) {
                        client.getListener().onStatusUpdate(provider, status, statusDesc(status));
                    }
                }
            };

    private DIDILocationManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        appContext = this.context;
        appid = this.context.getPackageName();
        confessor = new LocConfessor(this.context);
    }

    public static synchronized DIDILocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new DIDILocationManager(context);
        }
        return instance;
    }

    static Context getAppContext() {
        return appContext;
    }

    /**
     * The default option: NORMAL interval, no module key.
     */
    public DIDILocationUpdateOption getDefaultLocationUpdateOption() {
        return new DIDILocationUpdateOption();
    }

    /**
     * Registers (or re-registers with a new option) the listener and starts the loop if it is
     * not running. Returns 0, or -1 for a null listener.
     */
    public int requestLocationUpdates(DIDILocationListener listener, DIDILocationUpdateOption option) {
        return register(listener, option == null ? getDefaultLocationUpdateOption() : option, false);
    }

    /**
     * The listener gets the next fix and is then removed.
     */
    public int requestLocationUpdateOnce(DIDILocationListener listener, String moduleKey) {
        DIDILocationUpdateOption option = getDefaultLocationUpdateOption();
        option.setModuleKey(moduleKey);
        return register(listener, option, true);
    }

    /**
     * Stops the updates to the listener; the loop stops with the last listener.
     */
    public void removeLocationUpdates(DIDILocationListener listener) {
        if (listener == null) {
            return;
        }
        boolean empty;
        synchronized (clients) {
            CarIconConfig client = find(listener);
            if (client == null) {
                return;
            }
            clients.remove(client);
            empty = clients.isEmpty();
        }
        onMainThread(empty ? new Runnable() {
            @Override
            public void run() {
                stopLoop();
            }
        } : new Runnable() {
            @Override
            public void run() {
                applyClients();
            }
        });
    }

    public DIDILocation getLastKnownLocation() {
        return lastKnownLocation;
    }

    /**
     * Lets fixes from mock providers through (for tests on a device).
     */
    public void enableMockLocation(boolean enable) {
        allowMockGps = enable;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * The registered modules and their intervals, "home_page@3000#didimapbusiness@3000".
     */
    public String getListenersInfo() {
        return confessor.getListenersInfo();
    }

    private int register(DIDILocationListener listener, DIDILocationUpdateOption option, boolean once) {
        if (listener == null) {
            return -1;
        }
        synchronized (clients) {
            CarIconConfig old = find(listener);
            if (old != null) {
                clients.remove(old);
            }
            clients.add(new CarIconConfig(listener, option, once));
        }
        onMainThread(new Runnable() {
            @Override
            public void run() {
                if (!running) {
                    startLoop();
                }
                applyClients();
            }
        });
        return 0;
    }

    private void startLoop() {
        synchronized (clients) {
            if (clients.isEmpty()) {
                return;
            }
        }
        running = true;
        traceThread = new HandlerThread("locsdk-trace");
        traceThread.start();
        traceUploader = TraceUploadImpl.newInstance(context);
        traceUploader.onSetAppVersion(Utils.getAppVersion(context));
        traceUploader.onStart(new Handler(traceThread.getLooper()));
        confessor.setTraceUploader(traceUploader);
        confessor.start3(Looper.getMainLooper(), internalListener);
    }

    private void stopLoop() {
        synchronized (clients) {
            if (!running || !clients.isEmpty()) {
                return;
            }
        }
        running = false;
        confessor.stop3();
        confessor.setTraceUploader(null);
        if (traceUploader != null) {
            traceUploader.onStop();
            traceUploader = null;
        }
        if (traceThread != null) {
            traceThread.quitSafely();
            traceThread = null;
        }
    }

    /**
     * The loop runs at the shortest interval the modules ask for.
     */
    private void applyClients() {
        Set<CarIconConfig> current = new LinkedHashSet<CarIconConfig>(snapshot());
        if (current.isEmpty() || !running) {
            return;
        }
        long interval = Long.MAX_VALUE;
        for (CarIconConfig client : current) {
            interval = Math.min(interval, client.getOption().getInterval().getValue());
        }
        confessor.setListenersInfo(current);
        if (interval != confessor.getInterval2()) {
            confessor.setInterval2(interval);
        }
    }

    private List<CarIconConfig> snapshot() {
        synchronized (clients) {
            return new ArrayList<CarIconConfig>(clients);
        }
    }

    private CarIconConfig find(DIDILocationListener listener) {
        for (CarIconConfig client : clients) {
            if (client.getListener() == listener) {
                return client;
            }
        }
        return null;
    }

    private void onMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    private static String statusDesc(int status) {
        switch (status) {
            case 0:
                return "enabled";
            case 16:
            case 256:
                return "disabled";
            case 32:
            case 512:
                return "permission denied";
            case 768:
                return "available";
            case 1024:
                return "out of service";
            default:
                return String.valueOf(status);
        }
    }
}
