/*
 * Emptiness checks that accept null: a null collection or array counts as empty, just as one with
 * no elements does.
 */
package com.didi.common.map.util;

import java.util.Collection;

/**
 * 集合判空
 */
public final class CollectionUtil {

    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(int[] array) {
        return array == null || array.length == 0;
    }
}
