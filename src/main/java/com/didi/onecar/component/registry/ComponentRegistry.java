/*
 * Maps a component key to a class-name string to a Class, in two nested LinkedHashMaps that keep
 * insertion order. The outer map and each inner map are locked separately. put ignores empty keys
 * or a null class and replaces an earlier class under the same pair; get returns null for empty
 * keys or an unknown pair.
 */
package com.didi.onecar.component.registry;

import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.IComponent;

import java.util.LinkedHashMap;
import java.util.Map;

class ComponentRegistry {
    private Map<String, Map<String, Class<? extends IComponent>>> registryMap = 
            new LinkedHashMap<String, Map<String, Class<? extends IComponent>>>();

    ComponentRegistry() {
        // hotpatch stub, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public void put(String key1, String key2, Class<? extends IComponent> clz) {
        if (TextUtils.isEmpty(key1) || TextUtils.isEmpty(key2) || clz == null) {
            return;
        }

        Map<String, Class<? extends IComponent>> map = null;
        // The find-or-create step runs under the outer lock, so two puts with a new key1 end up
        // sharing one inner map.
        synchronized (registryMap) {
            map = registryMap.get(key1);
            if (map == null) {
                map = new LinkedHashMap<String, Class<? extends IComponent>>();
                registryMap.put(key1, map);
            }
        }
        synchronized (map) {
            map.put(key2, clz);
        }
    }

    public Class<? extends IComponent> get(String key1, String key2) {
        Class<? extends IComponent> result = null;
        if (TextUtils.isEmpty(key1) || TextUtils.isEmpty(key2)) {
            return result;
        }

        Map<String, Class<? extends IComponent>> map = null;
        synchronized (registryMap) {
            map = registryMap.get(key1);
        }
        if (map != null) {
            synchronized (map) {
                result = map.get(key2);
            }
        }
        return result;
    }
}
