/*
 * Stand-in for the Omega frame-rate monitor (part of the Omega monitoring SDK, a tracking
 * service that is not rebuilt): start() keeps the application and the detect intervals; nothing
 * is measured or sent.
 */
package com.didichuxing.alpha.fps;

import android.app.Application;

public class OmegaFPS {

    private static final OmegaFPS INSTANCE = new OmegaFPS();

    private Application application;
    private long interval;
    private long intervalForAnr;

    public static OmegaFPS getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Application application, long interval, long intervalForAnr) {
        this.application = application;
        this.interval = interval;
        this.intervalForAnr = intervalForAnr;
    }

    public synchronized boolean isStarted() {
        return application != null;
    }
}
