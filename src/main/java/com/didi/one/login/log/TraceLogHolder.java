/*
 * Holds one TraceLogListener for the whole process. The nested holder class creates the single
 * instance on the first getInstance call, and every caller gets the listener set last, which is
 * null until one is set.
 */
package com.didi.one.login.log;

public class TraceLogHolder {

    private static class InstanceHolder {
        private static final TraceLogHolder INSTANCE = new TraceLogHolder();
    }

    private TraceLogHolder() {
    }

    public static final TraceLogHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private TraceLogListener logListener;

    public TraceLogListener getLogListener() {
        return logListener;
    }

    public void setLogListener(TraceLogListener logListener) {
        this.logListener = logListener;
    }
}
