package com.didichuxing.bigdata.dp.locsdk;

import java.lang.reflect.Method;

/**
 * Calls framework methods that are hidden or missing on some versions.
 */
class Reflect {

    /**
     * Calls the named method without arguments on the target (a public or hidden one).
     */
    static Object invokeMethod(Object target, String name) throws Exception {
        if (target == null) {
            return null;
        }
        Method method = findMethod(target.getClass(), name, new Class[0]);
        method.setAccessible(true);
        return method.invoke(target);
    }

    static Object invokeStaticMethod(String className, String name, Object[] args, Class[] types) throws Exception {
        Method method = findMethod(Class.forName(className), name, types);
        method.setAccessible(true);
        return method.invoke(null, args);
    }

    private static Method findMethod(Class<?> type, String name, Class[] types) throws NoSuchMethodException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, types);
            } catch (NoSuchMethodException e) {
                // look in the super class
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name);
    }
}
