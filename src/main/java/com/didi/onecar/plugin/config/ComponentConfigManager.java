/*
 * Singleton lookup of component settings by name, built once through a holder class and filled
 * with a single default entry for "order_svc" that is open and names its plugin and class. Names
 * with no entry yield null.
 */
package com.didi.onecar.plugin.config;

import java.util.HashMap;
import java.util.Map;

public class ComponentConfigManager {

    private Map<String, ComponentInfo> components = new HashMap<>();

    // Prevent constructing from outer class.
    private ComponentConfigManager() {
        loadDefaults();
    }

    public static ComponentConfigManager getInstance() {
        return SingletonHolder2.INSTANCE;
    }

    public ComponentInfo getComponent(String name) {
        // Unknown names fall through to null.
        if (components.containsKey(name)) {
            return components.get(name);
        }
        return null;
    }

    private void loadDefaults() {
        ComponentInfo component = new ComponentInfo();
        component.open = true;
        component.pluginName = "order_svc";
        component.pluginClassName = "order_svc_common";
        components.put("order_svc", component);
    }

    /**
     * The JVM initialises this holder class on the first getInstance call, building the single
     * instance once.
     */
    private static final class SingletonHolder2 {
        private static ComponentConfigManager INSTANCE = new ComponentConfigManager();
    }

}
