/*
 * Null-tolerant helpers: a null collection or map counts as empty, and a null collection or array
 * has size 0, so callers need no separate null check before isEmpty, size or length.
 */
package com.didi.sdk.fastframe.util;

import java.util.Collection;
import java.util.Map;

/**
 * Emptiness checks and sizes that take null as empty.
 */
public final class CollectionUtil {
    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int size(Object[] array) {
        return array == null ? 0 : array.length;
    }
}
