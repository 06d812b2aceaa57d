/*
 * Builds a bubble of the requested subclass by reflection through its public constructor taking
 * one ViewGroup; a null class or parent, or any exception, yields null.
 */
package com.didi.sdk.map.mappoiselect.bubble;

import android.view.ViewGroup;

/**
 * 气泡工厂
 */
public class DepartureBubbleFactory {

    public static <T extends DepartureBubble> T createDepartureBubble(Class<T> cls, ViewGroup parentView) {
        T departureBubble = null;
        try {
            if (cls != null && parentView != null) {
                departureBubble = cls.getConstructor(new Class[]{ViewGroup.class}).newInstance(new Object[]{parentView});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return departureBubble;
    }
}
