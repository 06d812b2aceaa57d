/*
 * Stand-in for the socket traffic monitor (part of the Omega monitoring SDK, a tracking service
 * that is not rebuilt): start() keeps the application; no socket is watched and nothing is sent.
 */
package com.didichuxing.ditest.agent.android.socketanalysis;

import android.app.Application;

public class SocketEventAnalysis {

    private static final SocketEventAnalysis INSTANCE = new SocketEventAnalysis();

    private Application application;

    public static SocketEventAnalysis getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Application application) {
        this.application = application;
    }

    public synchronized boolean isStarted() {
        return application != null;
    }
}
