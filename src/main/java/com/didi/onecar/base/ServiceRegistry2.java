/*
 * Process-wide registry mapping a class to one service instance, created lazily by the holder
 * class on the first getInstance call, which JVM class initialization makes thread-safe. Every
 * access locks the map. A later register under the same key replaces the earlier service, and
 * lookups return null for absent keys.
 */
package com.didi.onecar.base;

import java.util.LinkedHashMap;
import java.util.Map;

public class ServiceRegistry2 {

    private final Map<Class<?>, Object> services = new LinkedHashMap<Class<?>, Object>();

    private ServiceRegistry2() {

    }

    public static ServiceRegistry2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public <T> boolean register(Class<T> key, T service) {
        if (key == null && service == null) {
            return false;
        }
        synchronized (services) {
            services.put(key, service);
        }
        return true;
    }

    public <T> T get(Class<T> key) {
        if (key == null) {
            return null;
        }
        synchronized (services) {
            // The cast is unchecked, but register's signature ties each stored value to its key's
            // type.
            return (T) services.get(key);
        }
    }

    public <T> boolean unregister(Class<T> key) {
        if (key == null) {
            return false;
        }
        synchronized (services) {
            // Returns false when the key was absent or mapped to null, while isRegistered reports
            // a null-mapped key as present.
            return services.remove(key) != null;
        }
    }

    public <T> boolean isRegistered(Class<T> key) {
        if (key == null) {
            return false;
        }
        synchronized (services) {
            return services.containsKey(key);
        }
    }

    private static final class InstanceHolder {
        private static final ServiceRegistry2 INSTANCE = new ServiceRegistry2();
    }
}
