/*
 * Eager singleton that finds service implementations through the foundation ServiceLoader and
 * caches the first provider found for each interface class.
 */
package com.didi.commoninterfacelib;

import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceProviderManager {
    private static ServiceProviderManager INSTANCE = new ServiceProviderManager();

    private Map<Class, Object> componentCache = new ConcurrentHashMap<>();

    private ServiceProviderManager() {

    }

    public static ServiceProviderManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the cached provider, or else loads, caches and returns the first one the loader
     * yields. When none exists it returns null without caching it, so every later call repeats the
     * lookup.
     */
    public <S> S getComponent(Class<S> service) {
        S t = (S) componentCache.get(service);
        if (t == null) {
            final ServiceLoader<S> providers = ServiceLoader.load(service);
            final Iterator<S> choices = providers.iterator();
            if (choices.hasNext()) {
                t = choices.next();
                componentCache.put(service, t);
            } else {
                t = null;
            }
        }
        return t;
    }

    /**
     * Skips the cache and starts a fresh load on every call.
     */
    public <S> Iterator<S> getComponentIterator(Class<S> service) {
        final ServiceLoader<S> providers = ServiceLoader.load(service);
        return providers.iterator();
    }
}
