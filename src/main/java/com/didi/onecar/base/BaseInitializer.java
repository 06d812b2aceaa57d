package com.didi.onecar.base;

import com.didi.onecar.plugin.config.ConfigManager;
import com.didi.onecar.util.Logger2;

/**
 * Readies the component framework before the first page is made: registers the components the
 * app brings (CompRegister), once.
 */
public class BaseInitializer {

    private static volatile boolean sLoaded;

    public static void init() {
        if (sLoaded) {
            return;
        }
        synchronized (BaseInitializer.class) {
            if (!sLoaded) {
                registerComponents();
                sLoaded = true;
            }
        }
    }

    /**
     * Initializes CompRegister, whose initializer registers the components (they come with the
     * businesses, so it is looked up by name: without it no component is registered).
     */
    private static void registerComponents() {
        try {
            Class.forName(BaseInitializer.class.getPackage().getName() + ".CompRegister", true,
                    BaseInitializer.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            Logger2.error("BaseInitializer", "no components registered: " + e);
        }
    }

    /**
     * Whether the components are registered and the component configuration read.
     */
    public static boolean isConfigLoaded() {
        return sLoaded;
    }

    /**
     * Whether a component configuration for every business (scope "global") is in force; without
     * it each business gets the components registered for it.
     */
    public static boolean isConfigEnabled() {
        return ConfigManager.getInstance().hasConfig("global");
    }
}
