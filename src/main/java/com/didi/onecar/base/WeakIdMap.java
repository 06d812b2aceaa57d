/*
 * Hands out small integer ids to objects held as weak keys, so an id becomes free again once its
 * key is garbage collected or released. Every method is synchronized on the instance.
 */
package com.didi.onecar.base;

import java.util.Map;
import java.util.WeakHashMap;

class WeakIdMap<K> {
    private WeakHashMap<K, Integer> map = new WeakHashMap<K, Integer>();

    /**
     * Returns the key's existing id even if it lies outside begin..end. Otherwise it scans from
     * begin up to end minus 1 for the first id no key holds, and returns -1 for a null key or a
     * full range. Example: begin 10, end 13, ids 10 and 11 taken, yields 12; the next new key
     * yields -1. Each containsValue check is linear, so one allocation costs up to the range size
     * times the map size.
     */
    public synchronized int allocateId(K key, int begin, int end) {
        if (key != null) {
            if (map.containsKey(key)) {
                Integer id = map.get(key);
                if (id != null) {
                    return id;
                } else {
                    map.remove(key);
                }
            }
            int i = begin;
            for (; i < end; i++) {
                if (!map.containsValue(i)) {
                    map.put(key, i);
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Linear search over the entries; returns null when no live key holds the id.
     */
    public synchronized K getKeyById(int id) {
        if (map.containsValue(id)) {
            for (Map.Entry<K, Integer> entry : map.entrySet()) {
                Integer value = entry.getValue();
                if (value != null && value == id) {
                    return entry.getKey();
                }
            }
            return null;
        }
        return null;
    }

    public synchronized void release(K key) {
        if (key != null) {
            map.remove(key);
        }
    }
}
