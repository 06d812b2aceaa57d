/*
 * Builds a bubble subclass by reflection through its public constructor that takes a ViewGroup. A
 * null class or container, or any failure while finding or invoking that constructor, yields null.
 */
package com.didi.sdk.map.mapbusiness.departure.bubble;

import android.view.ViewGroup;

import java.lang.reflect.Constructor;

public class DepartureBubbleFactory {
    public static<T extends DepartureBubble> T createDepartureBubble(Class<T> clazz, ViewGroup container){
        DepartureBubble bubble = null;
        try {
            if (clazz != null && container != null) {
                Constructor<T> constructor = clazz.getConstructor(ViewGroup.class);
                bubble = constructor.newInstance(container);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) bubble;
    }
}
