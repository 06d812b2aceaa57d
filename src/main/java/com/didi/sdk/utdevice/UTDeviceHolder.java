/*
 * Keeps one process-wide UTDeviceListener slot in a singleton that the nested holder class creates
 * on the first getInstance call; callers store a listener and others read it back.
 */
package com.didi.sdk.utdevice;

public class UTDeviceHolder {
    /**
     * Null until setDeviceListener runs; each later set replaces the previous listener.
     */
    private UTDeviceListener deviceListener = null;

    private UTDeviceHolder() {
    }

    public static final UTDeviceHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public UTDeviceListener getDeviceListener() {
        return this.deviceListener;
    }

    public void setDeviceListener(UTDeviceListener deviceListener2) {
        this.deviceListener = deviceListener2;
    }

    private static class InstanceHolder {
        private static final UTDeviceHolder INSTANCE = new UTDeviceHolder();

        private InstanceHolder() {
        }
    }
}
