/*
 * Gives one shared store for the HTTP traffic module and answers whether traffic watching is on by
 * asking a remote feature toggle.
 */
package com.didi.sdk.net.traffic;

import com.didi.sdk.store.BaseStore;
import com.didichuxing.apollo.sdk.Apollo;

public class TrafficStore extends BaseStore {

    private static final String MODULE_NAME = "framework_one_passenger_http_traffic";

    private static final String TRAFFIC_ENABLED_KEY = "http_traffic_enabled";

    public static final TrafficStore getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class loads on the first getInstance call, so the instance is built lazily and
     * once, guarded by class initialization.
     */
    private static final class SingletonHolder {
        private static final TrafficStore INSTANCE = new TrafficStore();
    }

    private TrafficStore() {
        super(MODULE_NAME);
    }

    public boolean isHttpTrafficEnabled() {
        boolean enabled = false;
        try {
            // The answer comes only from this toggle, not from data kept in the store.
            enabled = Apollo.getToggle("http_traffic_watcher").allow();
        } catch (Exception e) {
            //ignore exception and keep default value(false)
        }
        return enabled;
    }

}
