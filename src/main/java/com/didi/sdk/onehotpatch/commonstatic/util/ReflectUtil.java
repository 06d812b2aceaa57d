/*
 * Finds a field by name, starting at the given class and walking up through the classes it
 * extends, makes the field accessible, then reads or writes it on the target; a null target
 * reaches a static field.
 */
package com.didi.sdk.onehotpatch.commonstatic.util;

import java.lang.reflect.Field;

/**
 * Reads and writes hidden fields (of the class or one it extends).
 */
public class ReflectUtil {

    public static Object getField(Class<?> clazz, Object target, String name) throws NoSuchFieldException, IllegalAccessException {
        return field(clazz, name).get(target);
    }

    public static void setField(Class<?> clazz, Object target, String name, Object value) throws NoSuchFieldException, IllegalAccessException {
        field(clazz, name).set(target, value);
    }

    private static Field field(Class<?> clazz, String name) throws NoSuchFieldException {
        // The first class that declares the name wins, so a field in a subclass hides a field of
        // the same name above it. The walk stops after Object.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the class it extends
            }
        }
        throw new NoSuchFieldException(name + " in " + clazz);
    }
}
