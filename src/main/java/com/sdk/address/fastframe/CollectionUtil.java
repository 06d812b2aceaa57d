/*
 * Null-tolerant emptiness checks for collections, maps and object arrays: each returns true for
 * null as well as for a value with no elements.
 */
package com.sdk.address.fastframe;

import java.util.Collection;
import java.util.Map;

/**
 * Emptiness checks that take null as empty.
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

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
