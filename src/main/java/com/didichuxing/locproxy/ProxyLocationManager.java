/*
 * Shares one location request from the wrapped Tencent location manager among any number of
 * listeners, so the SDK is asked for updates once instead of once per caller. Listeners are added
 * and removed on a private "loc-thread" looper, which starts on the first request. The SDK request
 * is issued while requestState is not 1 and stopped when the last listener leaves. Each location
 * or status callback copies the listener list and replays it to every listener on the main thread.
 * The listener list, requestState and lastResult are shared by these paths, mostly under the
 * instance monitor.
 */
package com.didichuxing.locproxy;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.didi.hotpatch.Hack;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 一个功能简单的腾讯定位 SDK 代理，多个监听器共享同一个定位请求，
 * 尽可能的降低重复请求频率
 * 
 * 默认以 1s 间隔请求位置
 */
public final class ProxyLocationManager implements TencentLocationListener {

    static final String TAG = "ProxyLocationManager";

    private static ProxyLocationManager instance;

    /**
     * Lazy singleton: once created, later calls return the same instance and ignore their context,
     * so only the first call needs a non-null one.
     */
    public static synchronized ProxyLocationManager getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        if (context == null) {
            throw new NullPointerException();
        }
        instance = new ProxyLocationManager(
                TencentLocationManager.getInstance(context));
        return instance;
    }

    /**
     * Changed on the loc-thread, either directly or through posted tasks; add does not check for
     * duplicates, and remove drops one occurrence per call.
     */
    private final LinkedList<TencentLocationListener> listeners;

    /**
     * The thread, looper and handler are assigned together by ensureLooper; a null looper means no
     * request has been made yet.
     */
    private volatile HandlerThread handlerThread;
    private volatile Looper looper;
    private volatile Handler handler;

    private final Handler mainHandler;

    private volatile TencentLocationManager locationManager;

    private volatile TencentLocationRequest request;

    /**
     * Result code of the latest SDK request, returned to callers who join a request already
     * running; reset to 0 when updates stop.
     */
    private int lastResult;
    /**
     * 1 while the SDK is delivering updates to this proxy, -1 otherwise.
     */
    private int requestState;

    private ProxyLocationManager(TencentLocationManager locationManager) {
        this.listeners = new LinkedList<>();
        this.handlerThread = new HandlerThread("loc-thread");
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.lastResult = 0;
        this.requestState = -1;
        this.locationManager = locationManager;
        // Default request: 1000 ms interval, cache disabled, request level 0, until
        // setTencentLocationRequest replaces it.
        this.request = TencentLocationRequest.create()
            .setInterval(1000L)
            .setAllowCache(false)
            .setRequestLevel(0);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Starts the thread only while it is still NEW; getLooper blocks until the thread has prepared
     * its looper, so the handler is never built on null.
     */
    private synchronized Looper ensureLooper() {
        if (handlerThread.getState() == Thread.State.NEW) {
            handlerThread.start();
            this.looper = handlerThread.getLooper();
            this.handler = new Handler(looper);
        }
        return this.looper;
    }

    /**
     * 设置 TencentLocationRequest，在下次开始请求位置时使用
     * 
     * @param request 请求
     */
    public synchronized void setTencentLocationRequest(
            TencentLocationRequest request) {
        if (request == null) {
            return;
        }
        // Read only when the next SDK request is issued; a request already running keeps its old
        // settings.
        this.request = request;
    }

    /**
     * 请求位置更新
     * 
     * @param listener 监听器
     * @return 定位请求的结果码
     * 
     * @see TencentLocationManager#requestLocationUpdates(TencentLocationRequest, TencentLocationListener, Looper) 
     */
    public synchronized int requestLocationUpdates(
            final TencentLocationListener listener) {
        if (listener == null) {
            return lastResult;
        }
        // On the loc-thread the listener is added at once; from any other thread the add is posted
        // so the list is only changed on that thread.
        if (Looper.myLooper() == ensureLooper()) {
            listeners.add(listener);
        } else {
            handler.post(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void run() {
                    listeners.add(listener);
                    synchronized (ProxyLocationManager.this) {
                        // A removal queued before this add may have stopped updates; start them again.
                        if (requestState != 1) {
                            requestState = 1;
                            lastResult = locationManager.requestLocationUpdates(
                                    request, ProxyLocationManager.this, looper);
                        }
                    }
                }
            });
        }
        // Example: the first caller finds -1, sets 1 and asks the SDK to call this proxy on the
        // loc-thread looper; a second caller finds 1 and just gets the stored lastResult.
        if (requestState != 1) {
            requestState = 1;
            int ret = locationManager.requestLocationUpdates(request, this, looper);
            lastResult = ret;
            return ret;
        } else {
            return lastResult;
        }
    }

    /**
     * 移除位置更新监听器
     * 
     * @param listener 监听器
     * 
     * @see TencentLocationManager#removeUpdates(TencentLocationListener) 
     */
    public synchronized void removeUpdates(
            final TencentLocationListener listener) {
        // Before any request there is no looper and no SDK request, so there is nothing to remove.
        if (looper == null || listener == null) {
            return;
        }
        if (Looper.myLooper() == looper) {
            removeListener(listener);
        } else {
            handler.post(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void run() {
                    removeListener(listener);
                }
            });
        }
    }

    /**
     * When the list becomes empty, SDK updates stop and state resets, so the next
     * requestLocationUpdates issues a fresh SDK request.
     */
    private synchronized void removeListener(TencentLocationListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            lastResult = 0;
            requestState = -1;
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(
            final TencentLocation location, final int errorCode,
            final String reason) {
        // The copy is taken at delivery time, so listeners added or removed while the posted
        // dispatch waits do not change who receives this fix.
        final ArrayList<TencentLocationListener> snapshot
                = new ArrayList<>(listeners);
        // Listeners are always called on the main thread: directly if already there, otherwise
        // through a posted task.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatchLocation(snapshot, location, errorCode, reason);
        } else {
            mainHandler.post(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void run() {
                    dispatchLocation(snapshot, location, errorCode, reason);
                }
            });
        }
    }

    /**
     * Calls listeners in registration order; an exception from one stops delivery to the rest of
     * the snapshot.
     */
    private void dispatchLocation(List<TencentLocationListener> list, 
            TencentLocation location, int errorCode, String reason) {
        for (TencentLocationListener l : list) {
            l.onLocationChanged(location, errorCode, reason);
        }
    }

    @Override
    public void onStatusUpdate(final String name, final int status,
            final String desc) {
        // Same copy-then-dispatch on the main thread as onLocationChanged, for SDK status changes.
        final ArrayList<TencentLocationListener> snapshot
                = new ArrayList<>(listeners);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatchStatus(snapshot, name, status, desc);
        } else {
            mainHandler.post(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void run() {
                    dispatchStatus(snapshot, name, status, desc);
                }
            });
        }
    }

    private void dispatchStatus(List<TencentLocationListener> list,
            String name, int status, String desc) {
        // A listener registered twice receives each status update twice.
        for (TencentLocationListener l : list) {
            l.onStatusUpdate(name, status, desc);
        }
    }
}
