/*
 * Stand-in for the Omega main-thread lag monitor (part of the Omega monitoring SDK, a tracking
 * service that is not rebuilt): start() keeps the application; nothing is watched or sent.
 */
package com.didichuxing.alpha.lag;

import android.app.Application;

public class OmegaLag {

    private static final OmegaLag INSTANCE = new OmegaLag();

    private Application application;

    public static OmegaLag getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Application application) {
        this.application = application;
    }

    public synchronized boolean isStarted() {
        return application != null;
    }
}
