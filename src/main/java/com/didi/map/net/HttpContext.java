/*
 * Process-wide singleton that holds one Android Context, set by init, so the network code can
 * check connectivity before a request. init and getContext share the object's lock.
 * isNetworkAvailable treats a missing context or ConnectivityManager as online, so requests are
 * still attempted before init.
 */
package com.didi.map.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 地图网络层的上下文：保存应用 Context，用来判断网络是否可用
 */
public class HttpContext {

    private static final HttpContext INSTANCE = new HttpContext();

    private Context context;

    private HttpContext() {
    }

    public static HttpContext getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (context != null) {
            // Prefers the application context, so a passed Activity is not kept by the singleton;
            // a null argument leaves any earlier context in place.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** 没有 init 时返回 null */
    synchronized Context getContext() {
        return context;
    }

    /**
     * 网络是否可用；未 init 时按可用处理
     */
    boolean isNetworkAvailable() {
        Context ctx = getContext();
        if (ctx == null) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return true;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
