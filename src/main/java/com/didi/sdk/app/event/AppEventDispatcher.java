/*
 * Process-wide event dispatcher for app events; one instance is created lazily on the first get()
 * call through the holder class.
 */
package com.didi.sdk.app.event;

import com.didi.sdk.event.EventDispatcher;

public class AppEventDispatcher extends EventDispatcher {

    private AppEventDispatcher() {
    }

    private static class InstanceHolder {
        private static final AppEventDispatcher instance = new AppEventDispatcher();
    }

    public static AppEventDispatcher get() {
        return InstanceHolder.instance;
    }
}
