/*
 * Lazily creates at most one instance per class through its no-argument constructor, even a
 * private one, and caches it in a concurrent map; destroy empties the map so later calls build new
 * instances.
 */
package com.sdk.address.util;

import java.lang.reflect.Constructor;
import java.util.concurrent.ConcurrentHashMap;

public class SingletonHolder {

	private static final ConcurrentHashMap<Class<?>, Object> instances = new ConcurrentHashMap<Class<?>, Object>();

	public static <T> T getInstance(Class<T> clazz) {
		Object instance = instances.get(clazz);
		if (null == instance) {
			// Locking on the Class object and re-reading the map stops two threads from both
			// constructing the same class.
			synchronized (clazz) {
				instance = instances.get(clazz);
				if (null == instance) {
					try {
						Constructor<T> constructor = clazz.getDeclaredConstructor();
						constructor.setAccessible(true);
						instance = constructor.newInstance();
						// Only successful creations are stored, so a failed construction returns
						// null and is retried on the next call.
						instances.put(clazz, instance);
					} catch (Exception e) {
						// creation failed: null is returned
					}
				}
			}
		}

		return (T) instance;
	}

	public static void destroy() {
		// Instances already handed out stay in use by their holders; only later lookups get fresh
		// objects.
		instances.clear();
	}

}
