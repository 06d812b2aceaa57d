/*
 * Stand-in for the Swarm plugin runtime (an OSGi-style plugin host, not rebuilt).
 * The host's service registry: the app registers its services by type, plugins look them up.
 */
package com.didichuxing.swarm.launcher.util;

import java.util.HashMap;
import java.util.Map;

public final class SwarmServices {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<Class<?>, Object>();

    private SwarmServices() {
    }

    public static synchronized <T> void register(Class<T> type, T service) {
        SERVICES.put(type, service);
    }

    /** The service registered for the type, or null. */
    public static synchronized <T> T lookup(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }
}
