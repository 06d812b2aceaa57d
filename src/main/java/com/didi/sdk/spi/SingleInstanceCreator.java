/*
 * Obtains an instance by invoking the class's own static no-argument getInstance method instead of
 * a constructor.
 */
package com.didi.sdk.spi;

import com.didi.hotpatch.Hack;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class SingleInstanceCreator<T> implements InstanceCreator<T> {
    public SingleInstanceCreator() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public T createInstance(Class<T> clazz) throws Exception {
        // Only a getInstance declared on the class itself is found. An inherited one or one with
        // parameters throws NoSuchMethodException, and so does a non-static one through the check
        // below.
        Method method = clazz.getDeclaredMethod("getInstance", new Class[0]);
        if (!Modifier.isStatic(method.getModifiers())) {
            throw new NoSuchMethodException("static getInstance() not found!");
        }
        if (!method.isAccessible()) {
            method.setAccessible(true);
        }
        // A null receiver works because the method is static; the result is cast to T unchecked.
        return (T) method.invoke(null, new Object[0]);
    }
}
