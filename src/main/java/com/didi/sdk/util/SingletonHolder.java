/*
 * Keeps one lazily created instance per class, built through its no-argument constructor even when
 * that constructor is private, in a static concurrent map. getInstance checks the map, then locks
 * on the Class object and checks again, so concurrent first calls build one object; destroy
 * empties the map so later calls build fresh ones.
 */
package com.didi.sdk.util;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

import java.lang.reflect.Constructor;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 单例资源持有类，维护和管理单例对象。
 *
 */
public class SingletonHolder {

    private static final Logger logger = LoggerFactory.getLogger("SingletonHolder");

    private static final ConcurrentHashMap<Class<?>, Object> instanceCache = new ConcurrentHashMap<Class<?>, Object>();

    public static <T> T getInstance(Class<T> clz) {
        Object o = instanceCache.get(clz);
        if (o == null) {
            synchronized (clz) {
                o = instanceCache.get(clz);
                if (o == null) {
                    try {
                        Constructor<T> defaultCon = clz.getDeclaredConstructor();
                        defaultCon.setAccessible(true);
                        o = defaultCon.newInstance();
                        instanceCache.put(clz, o);
                    } catch (Exception e) {
                        // The failed class is not cached, so null is returned and a later call
                        // tries again.
                        logger.error("Initialize class " + clz + " error", e);
                    }
                }
            }
        }

        return (T) o;
    }

    /**
     * Clears all cached instances.
     */
    public static void destroy() {
        instanceCache.clear();
    }

}
