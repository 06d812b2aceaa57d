/*
 * Reflection helpers that find a member by walking from the given class up through its
 * superclasses, make it accessible and then use it. The NoException variants wrap the throwing
 * calls, log the failure and return null or do nothing.
 */
package com.didi.virtualapk.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reads and writes fields and calls methods that are not public, looked up on the given class
 * and its superclasses.
 */
public class ReflectUtil {
    private static final String TAG = "ReflectUtil";

    public static Object getField(Class<?> clazz, Object target, String name) throws Exception {
        // A static field ignores target, so null may be passed for it.
        return findField(clazz, name).get(target);
    }

    public static void setField(Class<?> clazz, Object target, String name, Object value) throws Exception {
        findField(clazz, name).set(target, value);
    }

    /**
     * Failures, including a missing field or a value of the wrong type, are only logged, so the
     * caller cannot tell that nothing was set.
     */
    public static void setFieldNoException(Class<?> clazz, Object target, String name, Object value) {
        try {
            setField(clazz, target, name, value);
        } catch (Exception e) {
            Log.w(TAG, "cannot set " + clazz.getName() + "." + name, e);
        }
    }

    public static Object invoke(Class<?> clazz, Object target, String name, Class<?>[] parameterTypes, Object... args)
            throws Exception {
        return findMethod(clazz, name, parameterTypes).invoke(target, args);
    }

    /**
     * Parameter types are the classes of the arguments, so no argument may be null.
     */
    public static Object invoke(Class<?> clazz, Object target, String name, Object... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            // Runtime classes must match the declared parameters exactly. An Integer argument
            // therefore does not find a method taking int, and a subclass argument does not find a
            // method declared with its supertype.
            types[i] = args[i].getClass();
        }
        return invoke(clazz, target, name, types, args);
    }

    public static Object invokeNoException(Class<?> clazz, Object target, String name, Class<?>[] parameterTypes,
                                           Object... args) {
        try {
            return invoke(clazz, target, name, parameterTypes, args);
        } catch (Exception e) {
            Log.w(TAG, "cannot call " + clazz.getName() + "." + name, e);
            return null;
        }
    }

    public static Object newInstanceNoException(Class<?> clazz, Class<?>[] parameterTypes, Object... args) {
        try {
            // getDeclaredConstructor looks only at clazz itself, unlike the field and method
            // lookups, which walk up to the superclasses.
            java.lang.reflect.Constructor<?> constructor = clazz.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Exception e) {
            Log.w(TAG, "cannot make a " + clazz.getName(), e);
            return null;
        }
    }

    private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        // The search starts at the given class, so a member declared there hides one with the same
        // name further up; interfaces are not searched.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        // Reached only when no class in the chain declares the name, and the message names the
        // starting class.
        throw new NoSuchFieldException(clazz.getName() + "." + name);
    }

    private static Method findMethod(Class<?> clazz, String name, Class<?>[] types) throws NoSuchMethodException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, types);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(clazz.getName() + "." + name);
    }
}
