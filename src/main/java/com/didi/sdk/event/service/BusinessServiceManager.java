/*
 * Lazily creates one shared BusinessService per string key. Classes are registered first. The
 * first getService call for a key builds an instance through SpiUtil and caches it in a static map
 * that later calls read from.
 */
package com.didi.sdk.event.service;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.hotpatch.Hack;
import com.didi.sdk.store.util.SpiUtil;

import java.util.HashMap;

public class BusinessServiceManager {

    private static final HashMap<String, BusinessService> services = new HashMap<String, BusinessService>();
    private static final HashMap<String, Class<? extends BusinessService>> serviceClasses
            = new HashMap<String, Class<? extends BusinessService>>();

    public BusinessServiceManager() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Re-registering a key replaces its class but leaves any instance already cached for that key
     * in place.
     */
    public static void registerService(@NonNull final String key,
                                       @NonNull final Class<? extends BusinessService> serviceClass) {
        synchronized (serviceClasses) {
            serviceClasses.put(key, serviceClass);
        }
    }

    @Nullable
    public static BusinessService getService(final String key) {
        // Fast path: a cached instance is returned holding only the services lock.
        synchronized (services) {
            final BusinessService service = services.get(key);
            if (service != null) {
                return service;
            }
        }
        // Holding the serviceClasses lock across the re-check and the creation makes builders wait
        // for each other, so concurrent callers create at most one instance per key.
        synchronized (serviceClasses) {
            synchronized (services) {
                final BusinessService cached = services.get(key);
                if (cached != null) {
                    return cached;
                }
            }
            final Class<? extends BusinessService> serviceClass = serviceClasses.get(key);
            if (serviceClass == null) {
                return null;
            }
            final BusinessService service = (BusinessService) SpiUtil
                    .makeInstance(null, serviceClass.getName(), BusinessService.class);
            // A null result from SpiUtil is returned without caching, so the next call for this
            // key tries to create it again.
            if (service == null) {
                return null;
            }
            synchronized (services) {
                services.put(key, service);
            }
            return service;
        }
    }
}
